/*
 * Shows the user's current car in a name view and an icon view, and drives car selection when the
 * app holds no car. When there is no car, the first call opens SelectCar and sets a static marker.
 * The next car-less call clears the marker and then either navigates and finishes (checkCar) or
 * reports false through a callback (checkCarWithCallback). When a car exists, both methods compare
 * it by toString with the model passed in and fill the views from saved preferences or from the
 * car's own fields.
 */
package com.bm.beimai.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.mode.UserCarModel;

import org.app.common.util.LogUtil;

import java.util.HashMap;

public class CarSelector {
	/**
	 * Used only as a flag shared by all activities and both check methods: null means no selection
	 * is pending, non-null means SelectCar was opened and the next car-less call is the second
	 * one; entries are never added.
	 */
	private static HashMap<Activity, Object> pendingCars = null;
	private static CarSelector instance = new CarSelector();

	public static CarSelector getInstance() {
		return instance;
	}

	/**
	 * 需要显示车辆信息时调用，会做选车辆操作。
	 * 
	 * @param activity
	 * @param fromIntent
	 *            原来显示的车型。
	 * @param selectCar
	 *            是否需要选择爱车。
	 * @param finishable
	 *            第二次调用仍没有车型时，是否关闭当前Activity
	 * @param goTo
	 *            不为空，第二次调用仍没有车型时将跳向这个页面
	 * @param iconImageView
	 *            车的图标(Logo)显示组件
	 * @param nameTextView
	 *            车名显示组件
	 * @return 当前用的车与原来的不同返回true，否则false
	 */
	public boolean checkCar(Activity activity, UserCarModel fromIntent,
			boolean selectCar, boolean finishable, Class goTo,
			ImageView iconImageView, TextView nameTextView) {
		// Passes 0 as defaultIcon, which makes the icon fall back to R.drawable.select_car.
		return checkCar(activity, fromIntent, selectCar, finishable, goTo,
				iconImageView, nameTextView, 0);
	}

	public boolean checkCar(Activity activity, UserCarModel fromIntent,
			boolean selectCar, boolean finishable, Class goTo,
			ImageView iconImageView, TextView nameTextView, int defaultIcon) {
		boolean changed = true;
		boolean result = false;
		UserCarModel car = App.createInstance().getCarModel();
		if (car == null) {
			if (pendingCars == null) {
			    // The marker is set only when selectCar is true, so with selectCar false every
			    // car-less call counts as a first call and goTo and finishable are never applied.
			    if (selectCar) {
                    pendingCars = new HashMap<Activity, Object>();
                }
				if (selectCar && activity != null) {
					activity.startActivity(new Intent(activity, SelectCar.class));
				}
				LogUtil.d("第一次");
			} else {
				LogUtil.d("第二次");
				// Clearing the marker lets a later car-less call start the cycle over and open
				// SelectCar again.
				pendingCars = null;
				if (goTo != null && activity != null) {
					activity.startActivity(new Intent(activity, goTo));
				}
				if (finishable && activity != null) {
					activity.finish();
				}
			}
			if(nameTextView!=null){
				nameTextView.setText("添加一辆你的爱车");
			}
			if (iconImageView != null) {
				if (defaultIcon == 0) {
					iconImageView.setImageResource(R.drawable.select_car);
				} else {
					iconImageView.setImageResource(defaultIcon);
				}
			}
		} else {
			// Cars are compared by toString, so equality depends on what UserCarModel.toString
			// includes; a null fromIntent counts as changed.
			if (fromIntent != null
					&& fromIntent.toString().equals(car.toString())) {
				changed = false;
			}
			// 优先使用已保存的图标和名称
			String iconUrl = PrefsUtils.getString(activity, "icon", null);
			String name = PrefsUtils.getString(activity, "name", null);
			// Saved values are used only when both name and icon are non-empty; if either is
			// missing, both come from the car. For factory "A", model "B" and an empty year, the
			// name becomes "A B " with a trailing space.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(iconUrl)) {
				name = "";
				if (!TextUtils.isEmpty(car.getFactoryname())) {
					name += car.getFactoryname() + " ";
				}
				if (!TextUtils.isEmpty(car.getCarmodelname())) {
					name += car.getCarmodelname() + " ";
				}
				if (!TextUtils.isEmpty(car.getCaryearname())) {
					name += car.getCaryearname() + " ";
				}
				iconUrl = car.getCaricon();
			}
			if (TextUtils.isEmpty(iconUrl)) {
				if (iconImageView != null) {
					if (defaultIcon == 0) {
						iconImageView.setImageResource(R.drawable.select_car);
					} else {
						iconImageView.setImageResource(defaultIcon);
					}
				}
			} else {
				if (iconImageView != null) {
					NetRequestHelper.newInstance().displayImage(iconImageView,
							iconUrl);
				}
			}
			if(nameTextView!=null){
				nameTextView.setText(name);
			}
			result = changed;
		}
		// False when there is no car, otherwise true unless fromIntent matched.
		return result;
	}

	public static interface CarSelectCallback {
		public void onResult(boolean carChanged);
	}

	/**
	 * Same flow as checkCar, except that the second car-less call reports through the callback
	 * instead of navigating or finishing.
	 */
	public boolean checkCarWithCallback(Activity activity,
			UserCarModel fromIntent, boolean selectCar,
			CarSelectCallback callback, ImageView iconImageView,
			TextView nameTextView, int defaultIcon) {
		boolean result = false;
		boolean changed = true;
		UserCarModel car = App.createInstance().getCarModel();
		if (car == null) {
			if (pendingCars == null) {
			    if (selectCar) {
                    pendingCars = new HashMap<Activity, Object>();
                }
				if (selectCar && activity != null) {
					activity.startActivity(new Intent(activity, SelectCar.class));
				}
				LogUtil.d("第一次");
			} else {
				LogUtil.d("第二次");
				pendingCars = null;
				if (callback != null) {
					callback.onResult(false);
				}
			}
			if(nameTextView!=null){
				nameTextView.setText("添加一辆你的爱车");
			}
			if (iconImageView != null) {
				if (defaultIcon == 0) {
					iconImageView.setImageResource(R.drawable.select_car);
				} else {
					iconImageView.setImageResource(defaultIcon);
				}
			}
		} else {
			// The callback fires with true only when the car is new to the caller or differs; with
			// an unchanged car, or on a first car-less call, it is not called at all.
			if (fromIntent == null) {
				if (callback != null) {
					callback.onResult(true);
				}
			} else {
				if (!fromIntent.toString().equals(car.toString())) {
					if (callback != null) {
						callback.onResult(true);
					}
				} else {
					changed = false;
				}
			}
			// 优先使用已保存的图标和名称
			String iconUrl = PrefsUtils.getString(activity, "icon", null);
			String name = PrefsUtils.getString(activity, "name", null);
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(iconUrl)) {
				name = "";
				if (!TextUtils.isEmpty(car.getFactoryname())) {
					name += car.getFactoryname() + " ";
				}
				if (!TextUtils.isEmpty(car.getCarmodelname())) {
					name += car.getCarmodelname() + " ";
				}
				if (!TextUtils.isEmpty(car.getCaryearname())) {
					name += car.getCaryearname() + " ";
				}
				iconUrl = car.getCaricon();
			}
			if (TextUtils.isEmpty(iconUrl)) {
				if (iconImageView != null) {
					if (defaultIcon == 0) {
						iconImageView.setImageResource(R.drawable.select_car);
					} else {
						iconImageView.setImageResource(defaultIcon);
					}
				}
			} else {
				if (iconImageView != null) {
					NetRequestHelper.newInstance().displayImage(iconImageView,
							iconUrl);
				}
			}
			if(nameTextView!=null){
				nameTextView.setText(name);
			}
			result = changed;
		}
		return result;
	}
}
