/*
 * Form for a new shipping address: name, phone, postcode and street detail are typed in, and
 * province, city and district are picked from a wheel popup. On save, the fields are checked in
 * order and the AddAddressMode is serialized and posted to the new-address endpoint. Success
 * closes the screen; failure shows a toast. The popup is created lazily on the first tap of the
 * location row. Its wheel listener cascades province to city to district, and its dismiss listener
 * copies the picked area into the model and label.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.base.BaseFragmentActivity;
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
import org.app.common.util.ToastUtil;

/**
 * 新建地址页
 */
public class NewAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Row layout inflated into contentFrame; the form fields are resolved from it.
     */
    private View itemView;

    @ViewInject(R.id.ll_id)
    public LinearLayout idLayout;
    @ViewInject(R.id.tv_save)
    public TextView saveView;
    @ViewInject(R.id.fr_content)
    public FrameLayout contentFrame;
    @ViewInject(R.id.et_name)
    public EditText nameEdit;
    @ViewInject(R.id.et_phone)
    public EditText phoneEdit;
    @ViewInject(R.id.tv_location)
    public TextView locationView;
    @ViewInject(R.id.rl_location)
    public RelativeLayout locationLayout;
    @ViewInject(R.id.et_postcode)
    public EditText postcodeEdit;
    @ViewInject(R.id.et_detilal)
    public EditText detailEdit;

    private CityPickerPopup pickerWindow;
    AddAddressMode addressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_address);
        ViewUtils.inject(this);
        // Created before initViews so the picker callbacks always have a model to write into.
        addressModel = new AddAddressMode();
        initViews();

    }

    private void initViews() {
        idLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);

        itemView = View.inflate(this, R.layout.newaddress_item, null);
        // Resolves the @ViewInject fields against itemView, which is not part of the activity
        // content when the first inject runs.
        ViewUtils.inject(this, itemView);

        // Clearing first leaves the frame holding only this one item view.
        contentFrame.removeAllViews();
        contentFrame.addView(itemView);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the popup, which opens at the bottom.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentFrame.getWindowToken(), 0);
                // Built once and reused, so later taps show the same popup and its current wheel
                // positions.
                if (pickerWindow == null) {
                    pickerWindow = new CityPickerPopup(NewAddressActivity.this, dismissListener, wheelListener);
                }
                if (pickerWindow != null && !pickerWindow.isShowing()) {
                    pickerWindow.showAtLocation((View) findViewById(R.id.ll_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the page outside the fields just dismisses the keyboard.
            case R.id.ll_id:
                AppUtils.hideKeyboard(this);
                break;
            case R.id.tv_save:
                AppUtils.hideKeyboard(this);
                submitAddress();
                break;
        }
    }

    /**
     * 新增地址
     */
    private void submitAddress() {
        // The current text is copied into the model on every save without trimming, so leading or
        // trailing spaces count against the patterns below.
        addressModel.setReceiver(nameEdit.getText().toString());//收货姓名
        addressModel.setMobile(phoneEdit.getText().toString());
        addressModel.setDetailadd(detailEdit.getText().toString());//详细地址
        addressModel.setPostcode(postcodeEdit.getText().toString());//邮政编码

        if (TextUtils.isEmpty(addressModel.getReceiver())) {
            ToastUtil.show(App.instance, "收货人姓名不能为空");
        } else if (!addressModel.getReceiver().matches("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))")) {
            ToastUtil.show(App.instance, "您输入的姓名有误，请核对后重新输入");
        } else if (TextUtils.isEmpty(addressModel.getMobile())) {
            ToastUtil.show(App.instance, "手机号码不能为空");
        } else if (!addressModel.getMobile().matches("^[1]([0-9]{2})[0-9]{8}$")) {
            ToastUtil.show(App.instance, "您输入的手机号码有误，请核对后重新输入");
        } else if (TextUtils.isEmpty(addressModel.getPostcode())) {
            ToastUtil.show(App.instance, "邮政编码不能为空");
        } else if (!addressModel.getPostcode().matches("^[0-9]{6}$")) {
            ToastUtil.show(App.instance, "邮政编码为6位数字");
        } else if (TextUtils.isEmpty(addressModel.getTsheng()) || TextUtils.isEmpty(addressModel.getTshi())
                || TextUtils.isEmpty(addressModel.getTqu())) {
            ToastUtil.show(App.instance, "省、市、区不能为空");
        } else if (TextUtils.isEmpty(addressModel.getDetailadd())) {
            ToastUtil.show(App.instance, "详细地址不能为空");

        } else {
            // The whole model becomes the request body, including the area ids set from the
            // picker.
            String json = JsonUtil.toJson(addressModel);
            showLoading();
            NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/NewAddress",
                    json, true, new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.d("请求成功" + response);
                    hideLoading();
                    // Any successful HTTP response closes the screen; the response body is only
                    // logged.
                    finish();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.d("请求失败" + msg);
                    hideLoading();
                    ToastUtil.show(App.instance, "保存地址失败，请稍后重试");
                }
            });
        }
    }

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the popup first, then copies its current selection into the model and label.
            pickerWindow.dismiss();
            applyPickedArea();
        }
    };

    /**
     * Shows the three names joined with no separator, and stores each name together with its id
     * from the popup.
     */
    protected void applyPickedArea() {
        if (pickerWindow != null && addressModel != null) {
            locationView.setText(pickerWindow.selectedProvince + pickerWindow.selectedCity + pickerWindow.selectedDistrict);
            addressModel.setTsheng(pickerWindow.selectedProvince + "");
            addressModel.setTshengid(pickerWindow.getProvinceId());
            addressModel.setTshi(pickerWindow.selectedCity + "");
            addressModel.setTshiid(pickerWindow.getCityId());
            addressModel.setTqu(pickerWindow.selectedDistrict + "");
            addressModel.setTquid(pickerWindow.getDistrictId());

        }
    }

    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // A province change refreshes the city wheel and a city change refreshes the district
            // wheel. A district change picks the name at index newValue in the selected city's
            // array, so newValue 2 selects its third district.
            if (wheel == pickerWindow.provinceWheel) {
                pickerWindow.updateCityWheel();
            } else if (wheel == pickerWindow.cityWheel) {
                pickerWindow.updateDistrictWheel();
            } else if (wheel == pickerWindow.districtWheel) {
                pickerWindow.selectedDistrict = pickerWindow.districtMap.get(pickerWindow.selectedCity)[newValue];
            }
        }
    };

}
