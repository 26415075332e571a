/*
 * Edits an existing receiving address passed in as the serializable address extra. The form fields
 * live in a separately inflated item layout that is placed inside fr_content. Tapping the location
 * text opens a three-wheel province, city and district picker, and the chosen region is written
 * straight into the address object. On save, the edited text is copied into the same address and
 * converted to an AddAddressMode. The model is then checked against name, phone, postcode and area
 * rules and sent as JSON only if every check passes; a success toast then closes the screen.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.entity.passport.model.Address;
import com.bm.beimai.mode.AddAddressMode;
import com.bm.beimai.popup2.CityPickerPopup;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.bm.beimai.wheel.widget.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class UpdateAddress_Activity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.fr_content)
	public FrameLayout contentContainer;

	@ViewInject(R.id.iv_back)
	public ImageView backView;

	@ViewInject(R.id.tv_save)
	public TextView saveView;

	@ViewInject(R.id.et_name)
	public EditText nameEdit;

	@ViewInject(R.id.et_phone)
	public EditText phoneEdit;

	@ViewInject(R.id.et_postcode)
	public EditText postcodeEdit;

	@ViewInject(R.id.et_email)
	public EditText emailEdit;

	@ViewInject(R.id.tv_location)
	public TextView locationView;

	@ViewInject(R.id.tv_detilal)
	public EditText detailEdit;
	private View itemView;

	/**
	 * The address being edited; both the picker and saveAddress change this same object in place,
	 * and its id is carried into the request.
	 */
	private Address address;
	private CityPickerPopup locationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateaddress_activity);
		ViewUtils.inject(this);
		address = (Address) getIntent().getSerializableExtra("address");
		initViews();
	}

	private void initViews() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);

		itemView = View.inflate(this, R.layout.updateaddress_item, null);
		// The form field ids live in itemView, so this second injection binds them from that view;
		// it has to run before fillFields and before the listener is set on locationView.
		ViewUtils.inject(this, itemView);

		// Clearing the container first leaves the form as its only child.
		contentContainer.removeAllViews();
		contentContainer.addView(itemView);

		locationView.setOnClickListener(this);

		fillFields();

	}

	private void fillFields() {
		// With no address extra, the fields stay empty.
		if (address != null) {
			// A null field is shown as empty text.
			nameEdit.setText(ParamUtil.toParam(address.userrealname));
			phoneEdit.setText(ParamUtil.toParam(address.mobile));
			postcodeEdit.setText(ParamUtil.toParam(address.postcode));
			emailEdit.setText(ParamUtil.toParam(address.email));
			// Province, city and area names are joined with no separator.
			locationView.setText(ParamUtil.toParam(address.provincename) + ParamUtil.toParam(address.cityname)
					+ ParamUtil.toParam(address.areaname));
			detailEdit.setText(ParamUtil.toParam(address.addressinfo));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			AppUtils.hideKeyboard(this);
			break;
		case R.id.tv_location:
			AppUtils.hideKeyboard(this);
			showLocationPicker();
			break;
		case R.id.tv_save:
			saveAddress();
			break;

		default:
			break;
		}

	}

	private void saveAddress() {
		// Text is copied into the address before validation, so a rejected form still leaves these
		// values on the object; the empty-string prefix makes each value a String.
		address.userrealname =  "" + nameEdit.getText().toString(); // 收件人
		address.mobile = "" + phoneEdit.getText().toString(); //  手机号
		address.postcode = "" + postcodeEdit.getText().toString(); // 邮编
		address.email = "" + emailEdit.getText().toString(); // 邮箱
		address.addressinfo = "" + detailEdit.getText().toString(); //  详细地址
		
		
		AddAddressMode addressMode=buildAddressMode(address);
		
		// The name must be 2 to 7 Chinese characters or 3 to 10 Latin letters, with no mixing and
		// no spaces; for example "Li" fails (only 2 letters) and "Lily" passes.
		if (!addressMode.getReceiver().matches("(([\u4E00-\u9FA5]{2,7})|([a-zA-Z]{3,10}))")) {
			ToastUtil.show(App.instance, "姓名输入有误");
		}else if (!addressMode.getMobile().matches("^[1]([0-9]{2})[0-9]{8}$")) {
			ToastUtil.show(App.instance, "电话输入有误");
		}else if (!addressMode.getPostcode().matches("^[0-9]{6}$")) {
			ToastUtil.show(App.instance, "邮编输入有误");
		}else if (TextUtils.isEmpty(addressMode.getTqu())) {
			ToastUtil.show(App.instance, "请选择地区");
		}else {
			
			// The whole model, including the existing id, is serialised as the JSON request body.
			String addressJson=JsonUtil.toJson(addressMode);
			NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/NewAddress", addressJson, true, new NetRequestHelper.RequestCallback() {
				
				@Override
				public void onSuccess(String json) {
					 LogUtil.d("成功" + json);
					 ToastUtil.show(App.instance, "数据更新成功");
					 finish();
					 AppUtils.hideKeyboard(UpdateAddress_Activity.this);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.d("失败" + msg);
					ToastUtil.show(App.instance, "访问服务器失败");
				}
			});
		}
		
	}
	
	/**
	 * Copies each field one to one; the province, city and area ids and names come from the picker
	 * or from the original extra.
	 */
	private AddAddressMode buildAddressMode(Address address){
		AddAddressMode mode = new AddAddressMode();
		mode.setId(address.id);
		mode.setReceiver(address.userrealname);
		mode.setMobile(address.mobile);
		mode.setPostcode(address.postcode);
		mode.setEmail(address.email);
		mode.setTshengid(address.provinceid);
		mode.setTsheng(address.provincename);
		mode.setTshiid(address.cityid);
		mode.setTshi(address.cityname);
		mode.setTquid(address.areaid);
		mode.setTqu(address.areaname);
		mode.setDetailadd(address.addressinfo);
		
		return mode;
	}

	private void showLocationPicker() {
		if (locationDialog != null) {
			locationDialog = null;
		}
		// A new popup is built on each tap; the first listener handles the confirm click and the
		// second keeps the wheels in step with each other.
		locationDialog = new CityPickerPopup(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locationDialog.dismiss();
				locationView
						.setText(locationDialog.selectedProvince
								+ locationDialog.selectedCity
								+ locationDialog.selectedDistrict);
				
					LogUtil.d("当前省份的id:"
							+ locationDialog.getProvinceId()
							+ "当前城市的id:"
							+ locationDialog.getCityId()
							+ "当前地区的id"
							+ locationDialog
									.getDistrictId());
				// Names and ids are written into address here, so saveAddress later sends the
				// chosen region without reading locationView.
				address.provincename=locationDialog.selectedProvince;
				address.cityname=locationDialog.selectedCity;
				address.areaname=locationDialog.selectedDistrict;
				address.provinceid= locationDialog.getProvinceId();
				address.cityid= locationDialog.getCityId();
				address.areaid= locationDialog.getDistrictId();
			}
		}, new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 省
				if (wheel == locationDialog.provinceWheel) {
					locationDialog.updateCityWheel();
				}
				// 市
				else if (wheel == locationDialog.cityWheel) {
					locationDialog.updateDistrictWheel();
				}
				// 地区
				else if (wheel == locationDialog.districtWheel) {
					// The district name is looked up by the new wheel index in the district array
					// for the currently selected city.
					locationDialog.selectedDistrict = locationDialog.districtMap
							.get(locationDialog.selectedCity)[newValue];
				}
			}
		});

		// The popup is anchored at the bottom of the screen and centred horizontally.
		locationDialog.showAtLocation((View) findViewById(R.id.tv_location),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		
	}

}
