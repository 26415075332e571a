/*
 * Keeps a process-wide registry of activities keyed by name, plus a separate name-to-object map
 * that callers store in and fetch from through putData and getData. Callers register each activity
 * with putActivity. The finish methods look entries up, call finish on those not already finishing
 * and drop them from the map. Both maps are concurrent. Registration and the finish methods are
 * synchronized on the instance so they do not interleave; plain lookups and the data map take no
 * lock.
 */
package com.bm.beimai.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * activity管理类
 * 
 * 
 */
public class ActivityManager {
	private static ActivityManager instance = null;
	private ConcurrentHashMap<String, Activity> activityMap = null;
	private ConcurrentHashMap<String,Object> dataMap = null;

	private ActivityManager() {
		activityMap = new ConcurrentHashMap<String, Activity>();
		dataMap = new ConcurrentHashMap<String, Object>();
	}

	/**
	 * Lazily creates the single instance; synchronized so that two first calls cannot build two
	 * instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activityName
	 *            Activity类型名称
	 * @param activity
	 *            Activity
	 * @return 返回放入容器中旧的Activity
	 */
	public synchronized Activity putActivity(String activityName,
			Activity activity) {
		// Registering a second activity under the same name replaces the first without finishing
		// it; the replaced one is returned to the caller.
		return activityMap.put(activityName, activity);
	}
	public Object putData(String type,Object data) {
		// ConcurrentHashMap rejects null keys and values, so a null type or data throws
		// NullPointerException here, and a null type in getData does too.
		return dataMap.put(type, data);
	}
	public Object getData(String type) {
		return dataMap.get(type);
	}

	public Activity getActivity(String activityName) {
		return activityMap.get(activityName);
	}

	/**
	 * 判断容器中activity是否已空
	 * 
	 * @return true activity注册容器为空 false activity容器中存在activity
	 */
	public boolean isEmpty() {
		return activityMap.isEmpty();
	}

	/**
	 * activity总数
	 * 
	 * @return activity总数
	 */
	public int getActivityCount() {
		return activityMap.size();
	}

	/**
	 * 判断指定activity名称是否存在于容器中
	 * 
	 * @param activityName
	 *            activity名称
	 * @return true 存在 false 不存在
	 */
	public boolean hasActivity(String activityName) {
		return activityMap.containsKey(activityName);
	}

	/**
	 * 判断制定activity是否存在于容器中
	 * 
	 * @param activity
	 * @return true 存在 false 不存在
	 */
	public boolean containsActivity(Activity activity) {
		return activityMap.containsValue(activity);
	}

	/**
	 * 结束所有的Activity
	 * 
	 */
	public synchronized void finishAll() {
		for (String key : activityMap.keySet()) {
			finishIfRunning(activityMap.get(key));
		}
		activityMap.clear();
	}

	/**
	 * 结束所有的Activity，保留activityName的activity
	 * 
	 */
	public synchronized void finishAllExcept(String activityName) {
		Set<String> keySet = activityMap.keySet();
		// Captured before the loop so the kept activity can be put back after clear; if nothing
		// was registered under that name, the map ends empty.
		Activity activity = activityMap.get(activityName);
		for (String key : keySet) {
			if (!key.equals(activityName))
				finishIfRunning(activityMap.get(key));
		}
		activityMap.clear();
		if (activity != null)
			activityMap.put(activityName, activity);
	}

	/**
	 * 结束指定的Activity
	 * 
	 */
	public synchronized void finishActivity(String activityName) {
		finishIfRunning(activityMap.remove(activityName));

	}

	/**
	 * 根据activity name前缀结束匹配的activity
	 * @param perfix
	 */
	public synchronized void finishActivitiesWithPrefix(String perfix) {
		// Removing through the iterator keeps the walk valid while entries are dropped; for
		// example, the prefix "order" finishes orderList and orderDetail but keeps home.
		Iterator<java.util.Map.Entry<String, Activity>> iter = activityMap.entrySet().iterator();
		while (iter.hasNext()) {
			java.util.Map.Entry<String, Activity> entry = iter.next();
			String key = entry.getKey();
			if (key.startsWith(perfix)) {
				org.app.common.util.LogUtil.d("remove actname:" + key);
				finishIfRunning(activityMap.get(key));
				iter.remove();
			}
		}
	}

	/**
	 * 关闭activity
	 * 
	 * @param activity
	 */
	private final synchronized void finishIfRunning(Activity activity) {
		// Skips null, so finishing an unknown name does nothing, and skips activities already
		// finishing so finish is not called twice.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
