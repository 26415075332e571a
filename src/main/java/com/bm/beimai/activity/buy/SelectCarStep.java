/*
 * Walks the user through choosing a car one level at a time, with each level shown by a new
 * instance of this activity that queries the car-model endpoint and lists the returned items.
 * getPageTitle reads the incoming extras, picks the request for the current step and posts it. A
 * non-empty reply fills the list, while an empty one advances the step on the same screen and
 * queries again. Tapping an item starts the next instance and passes on the breadcrumb name, the
 * picked item's id as the next parent id, the filters chosen so far and the UserCarModel filled in
 * along the way. Once the step falls outside 1 to 11, the selection is cached in preferences and
 * in the app object, an add-car request may be sent for a logged-in user, and the step screens are
 * closed together.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.user.common.CarDataActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.index.model.CarModel;
import com.bm.beimai.entity.index.result.Result_CarModel;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.UserCarModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选车类，循环调用自身
 */
public class SelectCarStep extends BaseSubActivity {

	@ViewInject(R.id.tv_carname)
	public TextView tvCarName;

	@ViewInject(R.id.lv_selectcar)
	public ListView lvSelectCar;

	/**
	 * Last parsed reply. The adapter's row count checks its item list.
	 */
	private Result_CarModel carModelResult; //车型数据bean
	/**
	 * Steps 1 to 11 each send a query, and any other value leads to submitCarData. It starts at 0,
	 * so the first getPageTitle call knows it must read the extras.
	 */
	private int step;					//处理步骤
	private String title;				//标题

	/**
	 * Read from the "tag" extra and forwarded unchanged to every next step.
	 */
	private boolean tag4;
	private String carId;				//车id

	/**
	 * The same list as carModelResult.item. Adapter rows and the click handler both index into it
	 * by list position.
	 */
	List<CarModel> carModels;			//车型数据列表

	NetRequestHelper httpUtil = NetRequestHelper.newInstance();		//请求客户端

	private RequestParams params;

	/**
	 * Breadcrumb made of the starting name plus each picked item's name, joined with "  >  ". Its
	 * leading text picks the brand-specific branches in requestCarModels and getNextStep.
	 */
	private String name;				//车名

	private String iconUrl;				//品牌图标

	/**
	 * Built up across steps. Each click sets the fields for its level and sends the object on to
	 * the next instance in a bundle.
	 */
	private UserCarModel userCarModel;

	/**
	 * Filter value picked at an earlier step and sent with later queries. It is empty until that
	 * step has been passed.
	 */
	private String years;

	/**
	 * Filter values picked at earlier steps. Each is empty until chosen and is forwarded to every
	 * later instance.
	 */
	private String step2, displacement, transmission, otherParam, engineModel;

	@Override
	public View createContentView() {
		// The millisecond suffix gives each stacked instance its own key. The shared
		// "SelectCarStep" start lets dismissCarCache close all of them by prefix.
		Long time = System.currentTimeMillis();
		ActivityManager.getInstance().putActivity("SelectCarStep"+time ,activity );
		ActivityManager.getInstance().putData("SelectCarStep"+time ,activity );
		return View.inflate(activity, R.layout.activity_select_car_step, null);
	}

	@Override
	public String getPageTitle() {

		// Loading stays visible until the request callback either fills the list or gives up.
		setLoadingVisible(true);

		// fallbackToNextStep calls this method again after changing step. This guard stops the
		// extras from being re-read and overwriting the advanced step.
		if (step == 0) {

			userCarModel = (UserCarModel) getIntent().getSerializableExtra("userCarModel");
			if (userCarModel == null) {
				userCarModel = new UserCarModel();
			}
			// The step arrives as a string, which setupList writes as "" plus the next step
			// number.
			step = ParamUtil.toInt(getIntent().getStringExtra("step"));
			iconUrl = getIntent().getStringExtra("icon");
			if (TextUtils.isEmpty(iconUrl)) iconUrl = "";

			name = getIntent().getStringExtra("name");
			if (TextUtils.isEmpty(name)) name = "";

			carId = getIntent().getStringExtra("id");
			// "0" stands in for a missing parent id, so toInt always gets a non-empty string.
			if (TextUtils.isEmpty(carId)) carId = "0";

			years = getIntent().getStringExtra("years");
			if (TextUtils.isEmpty(years)) years = "";

			tag4 = getIntent().getBooleanExtra("tag", false);

			step2 = getIntent().getStringExtra("step2");
			if (TextUtils.isEmpty(step2)) step2 = "";

			displacement = getIntent().getStringExtra("displacement");
			if (TextUtils.isEmpty(displacement)) displacement = "";

			transmission = getIntent().getStringExtra("transmission");
			if (TextUtils.isEmpty(transmission)) transmission = "";

			otherParam = getIntent().getStringExtra("otherparam");
			if (TextUtils.isEmpty(otherParam)) otherParam = "";

			engineModel = getIntent().getStringExtra("enginemodel");
			if (TextUtils.isEmpty(engineModel)) engineModel = "";
		}

		// Read on every call. For a screen started without a title extra, the breadcrumb name is
		// shown instead.
		title = getIntent().getStringExtra("title");

		if (TextUtils.isEmpty(title)) title = name;

		// Each call sends a fresh query, including the re-entry from fallbackToNextStep.
		requestCarModels();

		return title;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {
		// Shows the whole breadcrumb, not just the current level's title.
		tvCarName.setText("" + name);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * 请求车型数据
	 */
	private void requestCarModels() {
		// A new params object is built for each query, because the field is cleared after use.
		params = new RequestParams();

		// Each step maps to a query type "t" and a parent id "pid" taken from carId. Brand-prefix
		// branches add the filters that brand's path has collected by then. For example, at step 6
		// the first prefix tested there also sends step2, years and displacement, while other
		// names send only years and displacement.
		switch (step) {
		case 1:
			params.put("t", "brand");
			params.put("pid", ParamUtil.toInt(carId));
			break;

		case 2:// 厂商
			params.put("t", "engine");
			params.put("pid", ParamUtil.toInt(carId));
			break;

		case 3:// 车型选项
			params.put("t", "car");
			params.put("pid", ParamUtil.toInt(carId));
			break;

		case 4:// 年款三级
			if (name != null && name.startsWith("宝马")) {
				//请求年款信息
				params.put("t", "year");
				params.put("pid", ParamUtil.toInt(carId));
				params.put("otherparam", ""+ ParamUtil.toParam(otherParam));

			} else {
				params.put("t", "year");
				params.put("pid", ParamUtil.toInt(carId));
			}
			break;

		case 5:// 排量
			if (name != null && (name.startsWith("宝马") || name.startsWith("奔驰"))) {
				//请求排量信息
				params.put("t", "displacement");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("step2", ""+ ParamUtil.toParam(step2));
				params.put("years", ""+ ParamUtil.toParam(years));
			} else {
				//请求排量信息
				params.put("t", "displacement");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
			}
			break;

		case 6:// 变速箱
			if (name != null && name.startsWith("奔驰")) {
				//请求变速箱信息
				params.put("t", "transmission");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("step2", ""+ ParamUtil.toParam(step2));
				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("displacement", ParamUtil.toParam(displacement));

			} else if (name != null && name.startsWith("长城")) {
				//请求变速箱信息
				params.put("t", "transmission");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
			} else {
				//请求变速箱信息
				params.put("t", "transmission");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
			}
			break;

		case 7:// 其他参数
			if (name != null && name.startsWith("长城")) {
				//请求其他参数信息
				params.put("t", "otherparam");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
				params.put("transmission", ""+ ParamUtil.toParam(transmission));
			} else {
				params.put("t", "otherparam");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
				params.put("transmission", ""+ ParamUtil.toParam(transmission));
				params.put("step2", ""+ ParamUtil.toParam(step2));
			}
			break;

		case 8:// 第二步
			params.put("t", "step2");
			params.put("pid", ParamUtil.toInt(carId));

			params.put("years", ""+ ParamUtil.toParam(years));
			break;

		case 9:// 发动机型号
			params.put("t", "enginemodel");
			params.put("pid", ParamUtil.toInt(carId));

			params.put("years", ""+ ParamUtil.toParam(years));
			params.put("otherparam", ""+ ParamUtil.toParam(otherParam));
			params.put("step2", ""+ ParamUtil.toParam(step2));
			params.put("displacement", ""+ ParamUtil.toParam(displacement));
			break;

		case 10:// 底盘号
			params.put("t", "chassisno");
			params.put("pid", ParamUtil.toInt(carId));

			params.put("years", ""+ ParamUtil.toParam(years));
			params.put("otherparam", ""+ ParamUtil.toParam(otherParam));
			params.put("displacement", ""+ ParamUtil.toParam(displacement));
			params.put("transmission", ""+ ParamUtil.toParam(transmission));
			break;

		case 11:// 全部车型
			if (name != null && name.startsWith("宝马")) {
				//请求全部车型信息
				params.put("t", "yeardata");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("otherparam", ""+ ParamUtil.toParam(otherParam));
				params.put("step2", ""+ ParamUtil.toParam(step2));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
				params.put("enginemodel", ""+ ParamUtil.toParam(engineModel));
			} else if (name != null && name.startsWith("奔驰")) {

				params.put("t", "yeardata");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("otherparam", ""+ ParamUtil.toParam(otherParam));
				params.put("step2", ""+ ParamUtil.toParam(step2));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));


			} else {
				params.put("t", "yeardata");
				params.put("pid", ParamUtil.toInt(carId));

				params.put("years", ""+ ParamUtil.toParam(years));
				params.put("otherparam", ""+ ParamUtil.toParam(otherParam));
				params.put("displacement", ""+ ParamUtil.toParam(displacement));
				params.put("transmission", ""+ ParamUtil.toParam(transmission));
			}
			break;

		// Any step without a query, such as 12 reached after step 11, ends the flow here instead
		// of sending a request.
		default:
			submitCarData();
			return;
		}

		// The request body is the string form of the params. Clearing the field leaves nothing
		// from this query for the next call to reuse.
		String p = params.toString();
		params = null;

		LogUtil.d("当前步骤:" + step + "," + title + ",请求参数P" + p);

		httpUtil.postDataWithToken(BuildInfo.API_BASE_URL + "/Index/CarModel",
			p,
			true,
			new NetRequestHelper.RequestCallback() {
				@Override
				public void onSuccess(String result) {
					LogUtil.d("车型数据请求成功:" + result);
					carModelResult = JsonUtil.fromJson(result, Result_CarModel.class);
					// If parsing returns null, neither the list nor the next step is shown, and
					// the loading indicator is hidden.
					if (carModelResult != null) {
						carModels = carModelResult.item;
						// An empty list means this level offers nothing to choose, so the flow
						// skips it rather than showing an empty screen.
						if (carModels != null
								&& !carModels.isEmpty()) {

							setLoadingVisible(false);
							setupList();
						} else {
							fallbackToNextStep();
						}
					} else {
						setLoadingVisible(false);
					}
				}

				// Moves to the step that getNextStep picks for this brand and runs getPageTitle
				// again on the same screen, which sends the next query. No new activity is started
				// for the skipped level. If the new step has no query, the flow ends in
				// submitCarData.
				private void fallbackToNextStep() {
					step = getNextStep(step);
					getPageTitle();
				}

				@Override
				public void onFailure(HttpException e, String strMsg) {
					// On failure, loading is hidden, the list stays empty and the step does not
					// advance.
					LogUtil.d("车型数据请求失败:" + strMsg);
					setLoadingVisible(false);
				}
			});

	}

	/**
	 * 提交车辆信息
	 */
	private void submitCarData() {

		// A loading view covers the screen while the selection is saved.
		showLoadingView();

		// These values were set by clicks at steps 2, 3 and 11. Fields never set keep whatever the
		// model held when it was created.
		String factoryname = userCarModel.getFactoryname();
		int factoryid = userCarModel.getFactoryid();

		String carmodelname = userCarModel.getCarmodelname();
		int carmodelid = userCarModel.getCarmodelid();

		String caryearname = userCarModel.getCaryearname();
		int caryearid = userCarModel.getCaryearid();

		//缓存车型数据
		PrefsUtils.setString(activity, "brand_id", "" + userCarModel.getCarbrandid());
		// Every value is stored as text. For example, a factoryid of 12 is saved as "12".
		PrefsUtils.setString(activity, "factoryname", "" + factoryname);
		PrefsUtils.setString(activity, "factoryid", "" + factoryid);
		PrefsUtils.setString(activity, "carmodel", "" + carmodelname);
		PrefsUtils.setString(activity, "carmodelid", "" + carmodelid);
		PrefsUtils.setString(activity, "caryearid", "" + caryearid);
		PrefsUtils.setString(activity, "year", "" + userCarModel.getCaryearname());
		PrefsUtils.setString(activity, "lid", "" + userCarModel.getCarlevelid());

		LogUtil.d("activity关闭成功,图标地址:" + iconUrl);
		//当前车图标缓存
		PrefsUtils.setString(activity, "icon", "" + iconUrl);

		//当前车名
		name = name.replace("  >  ", " ");
		// The name was collapsed just above, so "A  >  B  >  C" is stored as "A B C".
		PrefsUtils.setString(activity, "name", "" + name);

		//选车信息存入全局变量
		App.createInstance().saveCarModel(userCarModel);
		// When no add request is sent, all step screens are finished here. Otherwise the request
		// callback closes them.
		if (!getIntent().getBooleanExtra("isCardata", false)) finishSelect();

		// A missing token, or a user id of 0, counts as logged out. In that case the selection is
		// kept only locally and the screens close.
		TokenInfo userInfo = App.createInstance().getTokenInfo();
		if (userInfo == null || userInfo.userid == 0) {
			dismissCarCache();
			ToastUtil.show(activity, "选车完成");
			return;
		}

		// Only a logged-in user whose flow was started with isCardata gets the selection saved to
		// the account.
		if (getIntent().getBooleanExtra("isCardata", false)) {
			//添加车辆信息
			params = new RequestParams();

			params.put("factoryname", ""+ ParamUtil.toParam(factoryname));
			params.put("factoryid", ParamUtil.toParam(factoryid));

			params.put("carmodelname", ""+ ParamUtil.toParam(carmodelname));
			params.put("carmodelid", ParamUtil.toParam(carmodelid));

			params.put("caryearname", ""+ ParamUtil.toParam(caryearname));
			params.put("caryearid", ParamUtil.toParam(caryearid));

			// This flow doesn't collect these fields, so they go as empty strings, with id sent as
			// 0.
			params.put("runtime", "");
			params.put("mileage", "");
			params.put("userpl", "");
			params.put("usergear", "");
			params.put("vin", "");
			params.put("id",0);
			params.put("usercaryear", "");

			String str = params.toString();
			params = null;

			LogUtil.d("添加车型数据:" + str);
			httpUtil.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/AddUserCarModel", str, true, new NetRequestHelper.RequestCallback() {
				@Override
				public void onSuccess(String result) {
					LogUtil.d("添加成功"+result);
					try {
						JSONObject json = new JSONObject(result);
						if (json != null) {
							// The reply counts as success only when "err" reads "0". If "err" is
							// missing, getString throws JSONException and control goes to the
							// catch.
							if ("0".equals(""+json.getString("err"))) {

								ToastUtil.show(activity, "选车完成");
								LogUtil.d("activity关闭成功,图标地址:" + iconUrl);
								//当前车图标缓存
								PrefsUtils.setString(activity, "icon", "" + iconUrl);
								//当前车名
								PrefsUtils.setString(activity, "name", "" + name);

								setLoadingVisible(false);
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), CarDataActivity.class);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs whatever the reply held, including unparsable JSON, so the loading
						// view is hidden and the step screens close in every outcome of this
						// callback.
						hideLoadingView();
						dismissCarCache();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed add still closes the step screens. The selection already cached in
					// preferences and the app object is kept.
					setLoadingVisible(false);

					LogUtil.d("onFailure:" + arg1);
					hideLoadingView();
					dismissCarCache();
				}
			});

		} else {
			// The user is logged in but this flow was not started with isCardata, so no add
			// request is sent and the flow just closes.
			dismissCarCache();
			ToastUtil.show(activity, "选车完成");
		}


	}

	/**
	 * 结束所有以SelectCar为前缀的活动
	 */
	private void dismissCarCache() {
		// The "SelectCar" prefix matches every key that createContentView registers, so one call
		// closes the whole stack of step screens.
		ActivityManager.getInstance().finishActivitiesWithPrefix("SelectCar");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this screen's outstanding request through the helper before the activity goes
		// away.
		httpUtil.cancelRequest();
	}

	/**
	 * 根据车名所属品牌计算下一步骤
	 */
	private int getNextStep(int step) {
		// Plain step + 1 is the default order, and it is kept for any step a brand's switch
		// doesn't list.
		int s = step + 1;

		// Without a name there is no brand to branch on, so steps simply go in order.
		if (name == null || name.isEmpty()) {
			return s;
		} else if (name.startsWith("宝马")) {

			// For names starting with the first prefix, the order is 1, 2, 3, 7, 4, 8, 5, 9, 6,
			// 10, 11, then 12, which ends the flow. Step 11 has no case here, so it keeps step +
			// 1.
			switch (step) {
			case 1:
				s = 2;
				break;

			case 2:
				s = 3;
				break;

			case 3:
				s = 7;
				break;

			case 4:
				s = 8;
				break;

			case 5:
				s = 9;
				break;

			case 6:
				s = 10;
				break;

			case 7:
				s = 4;
				break;

			case 8:
				s = 5;
				break;

			case 9:
				s = 6;
				break;

			case 10:
				s = 11;
				break;
			}

		} else if (name.startsWith("奔驰")) {

			// For the second prefix, the order is 1, 2, 3, 4, 8, 5, 6, 7, 9, 10, 11, then 12.
			switch (step) {
			case 1:
				s = 2;
				break;

			case 2:
				s = 3;
				break;

			case 3:
				s = 4;
				break;

			case 4:
				s = 8;
				break;

			case 5:
				s = 6;
				break;

			case 6:
				s = 7;
				break;

			case 7:
				s = 9;
				break;

			case 8:
				s = 5;
				break;

			case 9:
				s = 10;
				break;

			case 10:
				s = 11;
				break;
			}
		} else {
			// Every other name runs straight through 1 to 11 and then reaches 12, which submits.
			return s;
		}

		return s;
	}

	/**
	 * 设置列表
	 */
	private void setupList() {
		// A new adapter is set for each non-empty reply. It reads carModels through the outer
		// instance.
		lvSelectCar.setAdapter(new CarModelAdapter());

		lvSelectCar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent carIntent = new Intent(activity, SelectCarStep.class);
				// Forwarded so that the final instance knows whether to send the add-car request.
				carIntent.putExtra("isCardata", getIntent().getBooleanExtra("isCardata", false));
				// The next step is computed from this screen's step and the brand in the
				// breadcrumb.
				carIntent.putExtra("step", "" + (getNextStep(step)));
				carIntent.putExtra("icon", "" + iconUrl);
				carIntent.putExtra("title", "" + carModels.get(position).name);
				// Extends the breadcrumb. For example, "A" with item "B" picked becomes "A  >  B".
				carIntent.putExtra("name", name + "  >  " + carModels.get(position).name);
				// The parent id is carried over by default. Every case from 1 to 11 below replaces
				// it with the picked item's id.
				carIntent.putExtra("id", "" + carId);
				carIntent.putExtra("tag", tag4);

				// Filters are forwarded as they are, unless a case below replaces one with the
				// picked item's name.
				carIntent.putExtra("years", ""+ years);
				carIntent.putExtra("step2", "" + step2);
				carIntent.putExtra("displacement", "" + displacement);
				carIntent.putExtra("transmission", "" + transmission);
				carIntent.putExtra("otherparam", "" + otherParam);
				carIntent.putExtra("enginemodel", "" + engineModel);

				userCarModel.setCaricon(iconUrl);
				// A later putExtra with the same key replaces the earlier value. So each case
				// swaps in what this level picked, and some cases also record it in userCarModel.
				switch (step) {
				case 1:
					carIntent.putExtra("id", "" + carModels.get(position).id);

					userCarModel.setCarbrandid(carModels.get(position).id);
					break;

				case 2:// 厂商
					carIntent.putExtra("id", "" + carModels.get(position).id);
					// The chain starts here, so the parent id is the brand picked in SelectCar.
					userCarModel.setCarbrandid(ParamUtil.toInt(carId));

					userCarModel.setFactoryid(carModels.get(position).id);
					userCarModel.setFactoryname(carModels.get(position).name);
					break;

				case 3:// 车型选项
					carIntent.putExtra("id", "" + carModels.get(position).id);

					userCarModel.setCarmodelname(carModels.get(position).name);
					userCarModel.setCarmodelid(carModels.get(position).id);
					userCarModel.setCarlevelid(carModels.get(position).lid);
					break;

				// The picked year name becomes the years filter for every later query.
				case 4:// 年款三级
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("years", "" + carModels.get(position).name);
					break;

				case 5:// 排量
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("displacement", "" + carModels.get(position).name);

					userCarModel.setUserpl(carModels.get(position).name);
					break;

				case 6:// 变速箱
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("transmission", "" + carModels.get(position).name);

					userCarModel.setUsergear(carModels.get(position).name);
					break;

				case 7:// 其他参数
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("otherparam", "" + carModels.get(position).name);
					break;

				case 8:// 第二步
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("step2", "" + carModels.get(position).name);
					break;

				case 9:// 发动机型号
					carIntent.putExtra("id", "" + carModels.get(position).id);
					carIntent.putExtra("enginemodel", "" + carModels.get(position).name);
					break;

				case 10:// 底盘号
					carIntent.putExtra("id", "" + carModels.get(position).id);
					break;

				case 11:// 全部车型
					// Only this final level fills the year name and id, which submitCarData
					// stores.
					carIntent.putExtra("id", "" + carModels.get(position).id);

					userCarModel.setCaryearname(carModels.get(position).name);
					userCarModel.setCaryearid(carModels.get(position).id);
					break;

				default:
					break;
				}

				// The model, after this level's updates, travels to the next instance in the
				// bundle.
				Bundle bundle = new Bundle();
				bundle.putSerializable("userCarModel", userCarModel);
				carIntent.putExtras(bundle);

				// The current screen stays open underneath and is closed later by prefix, together
				// with the rest of the stack.
				activity.startActivity(carIntent);//进入具体下一步选车
			}

		});
	}

	private void finishSelect() {
		dismissCarCache();
	}

	/**
	 * 车型适配器
	 */
	class CarModelAdapter extends BaseAdapter {

		public CarModelAdapter() {
		}

		@Override
		public int getCount() {
			// Reports no rows until a reply with a non-empty item list has been parsed.
			if (carModelResult != null
					&& carModelResult.item != null
					&& !carModelResult.item.isEmpty()) {
				return carModels.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Reuses the recycled row's holder, so the item view is inflated only for new rows.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.lv_gear_item, null);
				holder.tvGearContent = (TextView) convertView
						.findViewById(R.id.tv_gear_content);

				convertView.setTag(holder);
			}

			// Each row shows only the item's name. The click handler looks the same item up again
			// by position.
			holder.tvGearContent.setText(""
					+ carModels.get(position).name);

			return convertView;
		}

		/**
		 * Holds the row's text view, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private TextView tvGearContent;// 内容
		}

	}

}
