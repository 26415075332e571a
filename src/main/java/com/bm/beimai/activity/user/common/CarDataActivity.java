/*
 * Lists the user's saved cars, lets a tap make a car the default or a long press delete it, and
 * opens the car picker to add one. Every change ends by fetching the whole list again through
 * requestCarList, whose handler parseCarList refills carList and redraws through CarListAdapter.
 * onResume also fetches the list, so it is rebuilt after returning from the picker. Setting a
 * default goes through setDefaultCar, then requestSetDefaultCar, then handleSetDefaultResult;
 * deleting goes through DeleteCarDialog and its handleDeleteResult. The token and uuid are read
 * once in onCreate and sent as headers with these requests.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.passport.model.UserCarModel;
import com.bm.beimai.entity.passport.result.Result_UserCarModelByUser;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 车辆数据页面
 */
public class CarDataActivity extends BaseFragmentActivity implements View.OnClickListener{
	private static final String TAG = "CarDataActivity";
	@ViewInject(R.id.iv_back)
	public ImageView backView;

	@ViewInject(R.id.iv_add)
	public ImageView addView;

	@ViewInject(R.id.lv_list)
	public PullToRefreshListView pullListView;

	@ViewInject(R.id.llContent)
	public LinearLayout contentLayout;//有数据的布局
	@ViewInject(R.id.llNoContent)
	public LinearLayout emptyLayout;//无数据的布局
	private CarListAdapter carAdapter;
	private ListView listView;
	@ViewInject(R.id.add_car)
	private RelativeLayout addCarLayout;//添加按钮

	private Result_UserCarModelByUser carResult;//车列表数据
	/**
	 * Read by the adapter and by the delete dialog through their position lookups; parseCarList
	 * clears and refills it in place.
	 */
	private List<UserCarModel> carList = new ArrayList<UserCarModel>();
	private String token;
	private String uuid;
	/**
	 * Id of the car last sent as default, kept as text; a tap on that same car sends nothing, and
	 * the value is reset to null only when the request fails.
	 */
	private String selectedCarId;//选中的车Id
	private String requestJson;
	private String encryptedJson;

	private DeleteCarDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_car_data);

		// Must run before the listener setup below, since it fills the annotated view fields from
		// the layout that was just set.
		ViewUtils.inject(this);

		token = PrefsUtils.getString(this, "token", null); // 获取用户信息
		uuid =  PrefsUtils.getString(this, "uuid", null);

		backView.setOnClickListener(this);
		addView.setOnClickListener(this);
		listView = pullListView.getRefreshableView();
		addCarLayout.setOnClickListener(this);  //添加车辆

		// Both gestures are off, so the list changes only through requestCarList.
		pullListView.setPullRefreshEnabled(false);//启用或禁用下拉刷新功能
		pullListView.setPullLoadEnabled(false);		//允许或禁止加载更多功能
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume", "start");
		// Fetches on every resume, including the first one, so the list appears without a separate
		// load in onCreate.
		requestCarList(token);
	}

	/***
	 * 长按删除对话框
	 * @param position 车辆位置
     */
	protected void showDeleteDialog(int position) {
		// The dialog is kept in deleteDialog so its buttons can dismiss it through that field;
		// position indexes carList as it stood when the row was drawn.
		this.deleteDialog = new DeleteCarDialog(CarDataActivity.this,
				R.style.mystyle, R.layout.delete_car_dialog,position);
		this.deleteDialog.show();
	}

	/***
	 * 设置为默认
	 * @param id 车辆编号
	 */
	protected void setDefaultCar(String id) {
		// 拼json串
		requestJson = new RequestParams()//
				.put("id", "" + ParamUtil.toParam(id))//*编号
				.toString();
		try {
			LogUtil.info("SetDefaultUserCarModel  " + requestJson);

			// If encryption throws, the exception is only printed and the request still goes out
			// with the previous encryptedJson.
			encryptedJson = DesUtil.EncryptAsDoNet(requestJson, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestSetDefaultCar();
	}

	private void requestSetDefaultCar(){
		HttpUtils utils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", uuid);
		params.addQueryStringParameter("p", encryptedJson);
		params.addHeader("Token", token);
		params.addHeader("BMDeviceType", "3");
		utils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Passport/SetDefaultUserCarModel", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("dsfdsfffffffff" +error);
				// Clearing the remembered id lets a tap on the same car try again after a failed
				// request.
				selectedCarId = null;
				ToastUtil.show(getApplicationContext(), R.string.request_failure);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rst) {
				handleSetDefaultResult(rst.result);
				System.out.println("dsfdsfffffffff" + rst.result);
			}
		});
	}
	/***
	 * 处理设置默认数据
	 * @param json 返回的json
	 */
	protected void handleSetDefaultResult(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A missing err key throws JSONException, which is only printed, so no reload happens
			// in that case.
			String err = jsonObj.getString("err");

			// The list is reloaded whether or not err is "0", so the default marker follows the
			// server; a non-zero err first shows the server's msg.
			if (err.equals("0")) {
				requestCarList(token);
			} else {
				AppUtils.showToast(jsonObj.getString("msg"));
				requestCarList(token);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读取车辆列表数据
	 * @param token 用户token
	 */
	private void requestCarList(String token) {
		LogUtil.d(TAG, "getCartNet", "start");

		// No body parameters are sent; the user is identified only by the session and token
		// headers.
		showLoading();
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", uuid);
		params.addHeader("BMDeviceType", "3");
		params.addHeader("Token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Passport/UserCarModelByUser", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.error(TAG, "onFailure", "error=" + msg
						+ " GET_CAR_DATA_URL=" + BuildInfo.API_BASE_URL + "/Passport/UserCarModelByUser");
				// On failure the current list stays on screen unchanged, and the toast appears
				// only when there is nothing to show.
				if (carList == null || carList.isEmpty()) {
					ToastUtil.show(getApplicationContext(), R.string.request_failure);
				}

				hideLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> rst) {


				LogUtil.d(TAG, "onSuccess", "json=" + rst.result
						+ " GET_CAR_DATA_URL=" + BuildInfo.API_BASE_URL + "/Passport/UserCarModelByUser");

				parseCarList(rst.result);

				hideLoading();
			}
		});
	}

	/**
	 * 更新空数据的view的显示状态
	 */
	private void updateEmptyView() {
		if (carList != null && carList.size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	/***
	 * 处理连接返回数据
	 * @param json 返回的json
	 */
	protected void parseCarList(String json) {
		LogUtil.d(TAG, "processLogin", "json=" + json);

		carResult = JsonUtil.fromJson(json, Result_UserCarModelByUser.class);
		// The list is cleared before the result is checked, so a null parse or a non-zero err
		// empties the screen and shows the empty layout.
		carList.clear();

		if (carResult == null) {
			LogUtil.warn("carStyleData == null");
		} else {
			if (carResult.err == 0
					&& (carResult.item != null && !carResult.item.isEmpty())) {
				carList.addAll(carResult.item);
			}
		}
		refreshList();
	}

	// 更新列表
	private void refreshList() {

		// 适配器操作
		updateEmptyView();

		// The adapter is created once and reads carList directly, so later refills only need
		// notifyDataSetChanged.
		if (carAdapter == null) {
			carAdapter = new CarListAdapter();

			listView.setAdapter(carAdapter);
		} else {
			carAdapter.notifyDataSetChanged();
		}

		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:

				finish();

				break;
			case R.id.add_car:

				Intent addCarIntent = new Intent(getApplicationContext(), SelectCar.class);
				addCarIntent.putExtra("isCardata", true);
				startActivity(addCarIntent);

				break;
			case R.id.iv_add:

				Intent addIntent = new Intent(this, SelectCar.class);
				addIntent.putExtra("isCardata", true);
				startActivity(addIntent);

				break;
		}
	}

	/***
	 * 车列表适配器
	 */
	class CarListAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return carList != null ? carList.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CarViewHolder holder;
			if (convertView == null) {
				holder =  new CarViewHolder();
				convertView = View.inflate(CarDataActivity.this, R.layout.cardata, null);
				holder.logoView = (ImageView) convertView.findViewById(R.id.iv_carlogo);//图标
				holder.carNameView = (TextView) convertView.findViewById(R.id.tv_car);//车名称
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_select);
				holder.defaultButton = (Button) convertView.findViewById(R.id.bt_sure);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlCarData);

				convertView.setTag(holder);
			} else {
				holder= (CarViewHolder) convertView.getTag();
			}

			// Listeners are set again on each bind because a recycled row may now stand for a
			// different position.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "" prefix turns the id into text so it can be compared with
					// selectedCarId; for example, tapping car 12 twice sends one request, because
					// the second tap matches "12".
					String id = "" + carList.get(position).id;
					LogUtil.info("item.get(position).id " + id);

					if (id != null
							&& !id.equals(selectedCarId)) {
						selectedCarId = id;
						setDefaultCar(selectedCarId);
					}
				}
			});

			UserCarModel itemCar = carList.get(position);

			// Parts are joined with single spaces and empty ones are dropped: factory "A", model
			// "B" and an empty year give "A B"; with an empty factory the result starts with a
			// space, " B".
			String carName = "";
			if(!TextUtils.isEmpty(itemCar.factoryname))
				carName += itemCar.factoryname;
			if(!TextUtils.isEmpty(itemCar.carmodelname))
				carName += " " + itemCar.carmodelname;
			if(!TextUtils.isEmpty(itemCar.caryearname))
				carName += " " + itemCar.caryearname;
			holder.carNameView.setText("" + carName);//车名称
			if(TextUtils.isEmpty(itemCar.caricon)) {
				holder.logoView.setImageResource(R.drawable.logo);
			} else {
				ImageDownloader.getInstance().displayImage(itemCar.caricon, holder.logoView);//图标
			}
			// An isdefault of 1 marks the default row with the button, the checked box and the
			// highlight colour; every other value resets all three, since a recycled row may carry
			// the old state.
			if (1 == carList.get(position).isdefault) {
				holder.defaultButton.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(true);
				holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.car_data_checked_bg_color));
			} else {
				holder. defaultButton.setVisibility(View.GONE);
				holder.checkBox.setChecked(false);
				holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}

			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDeleteDialog(position);
					// Returning true consumes the long press, so the row's click listener does not
					// also fire and set the car as default.
					return true;
				}
			});
			return convertView;
		}

		class CarViewHolder{
			private ImageView logoView;//车图标
			private TextView carNameView;//车名称
			private CheckBox checkBox;
			private Button defaultButton;
			private RelativeLayout itemLayout;
		}
	}

	/***
	 * 删除车辆对话框
	 */
	class DeleteCarDialog extends Dialog implements View.OnClickListener {
		public static final int REQUEST_CODE_DELETE = 1000;
		private int defaultIndex = 0;//默认索引

		Context context;
		int layoutResId;//布局id
		private Button cancelButton;//取消
		private Button deleteButton;//删除
		private int position;

		public DeleteCarDialog(Context context) {
			super(context);
			this.context = context;
		}

		public DeleteCarDialog(Context context, int layoutResID) {
			super(context);
			this.context = context;
			layoutResId = layoutResID;
		}

		/**
		 * The only constructor that sets position, which the delete button uses to pick the car;
		 * the other constructors leave it at 0.
		 */
		public DeleteCarDialog(Context context, int theme, int resLayout, int pos) {
			super(context, theme);
			this.context = context;
			layoutResId = resLayout;
			position = pos;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layoutResId);
			cancelButton = (Button) this.findViewById(R.id.bt_cancal);
			deleteButton = (Button) this.findViewById(R.id.bt_delect);
			cancelButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_cancal:
					// deleteDialog is the field set in showDeleteDialog, which refers to this same
					// dialog when it was opened from there.
					deleteDialog.dismiss();
					break;
				case R.id.bt_delect:
					// The car id is read from carList at click time, using the position captured
					// when the dialog was created.
					String param = new RequestParams()
							.put("id", ParamUtil.toParam(carList.get(position).id))//*编号
							.toString();

					NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/DelUserCarModel", param, true, new NetRequestHelper.RequestCallback() {
						@Override
						public void onSuccess(String responseInfo) {
							handleDeleteResult(responseInfo);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.error(TAG, "onFailure", "error=" + msg
									+ " DELETE_CARMODE_URL=" + BuildInfo.API_BASE_URL + "/Passport/DelUserCarModel");
						}
					});
					// The dialog closes right away without waiting for the response, which is
					// handled later in handleDeleteResult.
					deleteDialog.dismiss();
					break;

			}

		}

		protected void handleDeleteResult(String responseInfo) {
			LogUtil.d(TAG, "processedData", "json=" + responseInfo);

			try {
				JSONObject jsonObj = new JSONObject(responseInfo);
				String err = jsonObj.getString("err");

				// Both branches show the server's msg and reload, so the list follows the server
				// whether or not the deletion succeeded; a missing err or msg key lands in the
				// catch, and nothing reloads.
				if (err.equals("0")) {
					AppUtils.showToast(jsonObj.getString("msg"));
					requestCarList(token);
				} else {
					AppUtils.showToast(jsonObj.getString("msg"));
					requestCarList(token);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
