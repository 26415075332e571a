/*
 * Android screen for editing the signed-in user's install shop record. Each time the screen
 * resumes it fetches the record, copies the returned entries into the form, and keeps their region
 * ids, coordinates and install id in fields. A city picker popup and a day/hour wheel popup
 * replace the region and business-hours text. On save, the phone and mobile fields are checked,
 * all values are posted, and a successful reply triggers a fresh fetch. Fetch, save and the back
 * action share one request helper, so cancelling it affects whichever request is in flight.
 */
package com.bm.beimai.activity.user.installshop;

import com.bm.beimai.BuildInfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.InstallInfo;
import com.bm.beimai.entity.passport.result.Result_GetInstallShopInfo;
import com.bm.beimai.popup2.CityPickerPopup;
import com.bm.beimai.popup2.MultiWheelPopup;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.bm.beimai.wheel.widget.WheelView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallationSet_Activity extends BaseSubActivity {

    // head
    @ViewInject(R.id.iv_back)
    public ImageView backButton;
    @ViewInject(R.id.tv_save)
    public TextView saveText;
    // content
    @ViewInject(R.id.et_shopname)
    public EditText shopNameInput;
    @ViewInject(R.id.rl_address)
    public RelativeLayout addressLayout;
    @ViewInject(R.id.tv_address)
    public TextView addressText;
    @ViewInject(R.id.et_phone)
    public EditText phoneInput;
    @ViewInject(R.id.et_mobile)
    public EditText mobileInput;
    @ViewInject(R.id.rl_time)
    public RelativeLayout timeLayout;
    @ViewInject(R.id.tv_time)
    public TextView timeText;
    @ViewInject(R.id.et_introduce)
    public EditText introduceInput;
    @ViewInject(R.id.et_detialaddress)
    public EditText detailAddressInput;
    /**
     * Starts empty so saveInstallShop can fall back to install id "0" before any data arrives. It
     * is replaced by the server's list in fillInstallInfo.
     */
    public List<InstallInfo> installList = new ArrayList<InstallInfo>();
    /**
     * Single helper shared by the load, the save and the back action, so cancelRequest on it stops
     * whichever of these is currently running.
     */
    NetRequestHelper httpHelper = NetRequestHelper.newInstance();
    private CityPickerPopup addressPicker;
    private String address;
    private String phone;
    private String mobile;
    /**
     * The three region ids hold either the loaded record's pid/cid/aid or the ids of the last
     * region confirmed in the city picker, whichever was set most recently. They are sent
     * unchanged on save.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    private String shopName = "";
    MultiWheelPopup timePicker;
    private int userId;
    private String installId;
    private String businessHours;
    private String remark;
    /**
     * Longitude and latitude are only ever set from loaded data; the picker does not change them,
     * so a save resends the stored coordinates.
     */
    private String longitude;
    private String latitude;
    private String requestBody;

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.installationset_item, null);
    }

    @Override
    public String getPageTitle() {
        return "安装店设置";
    }

    @Override
    public void initViews() {
        addressLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);
        // Leaving the screen cancels the helper's pending request.
        setActionListener(true, new ActionListener() {

            @Override
            public void onAction() {
                httpHelper.cancelRequest();
            }
        });
    }

    @Override
    public void initData() {
        // With no token, the id stays 0 and is still sent as the "id" parameter of the load
        // request.
        if (App.createInstance().getTokenInfo() == null) {
            userId = 0;
        } else {
            userId = App.createInstance().getTokenInfo().userid;
        }
    }

    @Override
    public void initListeners() {
        // The empty state is shown up front; fillInstallInfo hides it once a non-empty item list
        // arrives.
        setRightText("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveInstallShop();
            }
        });
        showEmptyState();
        setEmptyText("暂无安装店信息");
    }

    /**
     * 获取安装店信息
     */
    private void loadInstallShopInfo() {
        // The user id is the only parameter; the reply is handed to fillInstallInfo and the
        // loading view is hidden after the form is filled.
        String paramJson = new RequestParams()
                .put("id", ParamUtil.toParam(userId)).toString();

        showLoadingView();
        httpHelper.postDataWithToken(
                BuildInfo.API_BASE_URL + "/Passport/GetInstallShopInfo", paramJson, true,
                new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        fillInstallInfo(result);
                        hideLoadingView();
                    }

                    @Override
                    public void onFailure(HttpException e, String errMsg) {
                        hideLoadingView();
                        ToastUtil.show(activity, R.string.request_failure);
                    }
                });
    }

    /**
     * 填充安装店信息
     */
    protected void fillInstallInfo(String result) {
        // If parsing yields null, a null item list or an empty list, only the empty state is shown
        // and the form keeps its current text.
        Result_GetInstallShopInfo model = JsonUtil.fromJson(result,
                Result_GetInstallShopInfo.class);
        if (model != null && model.item != null && !model.item.isEmpty()) {
            installList = model.item;
            // Every entry is written into the same widgets, so with several entries the last one
            // wins for each field. Empty strings are skipped and leave the previous text in place,
            // while ids and coordinates are overwritten unconditionally.
            for (int i = 0; i < installList.size(); i++) {
                if (!TextUtils.isEmpty(installList.get(i).installname)) {
                    shopNameInput.setText(installList.get(i).installname);
                }
                if (!TextUtils.isEmpty(installList.get(i).areaname)) {
                    addressText.setText(installList.get(i).areaname);
                }
                if (!TextUtils.isEmpty(installList.get(i).address)) {
                    detailAddressInput.setText(installList.get(i).address);
                }
                if (!TextUtils.isEmpty(installList.get(i).phone)) {
                    phoneInput.setText(installList.get(i).phone);
                }
                if (!TextUtils.isEmpty(installList.get(i).mobile)) {
                    mobileInput.setText(installList.get(i).mobile);
                }
                if (!TextUtils.isEmpty(installList.get(i).businesshours)) {
                    timeText.setText(installList.get(i).businesshours);
                }
                if (!TextUtils.isEmpty(installList.get(i).remark)) {
                    introduceInput.setText(installList.get(i).remark);
                }
                // the stored region and coordinates are sent back unless the user picks new ones
                provinceId = installList.get(i).pid;
                cityId = installList.get(i).cid;
                areaId = installList.get(i).aid;
                longitude = installList.get(i).longitude;
                latitude = installList.get(i).latitude;
            }
            hideEmptyState();
        } else {
            setEmptyVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, not just on creation, so returning to the screen replaces
        // any unsaved edits with server values.
        loadInstallShopInfo();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed first so the popup opened below is not covered by it.
        hideKeyboardFor(activity);
        switch (v.getId()) {
            case R.id.rl_address:
            case R.id.tv_address:
                // Both the row and its text view open the same picker.
                selectAddress(v);
                break;
            case R.id.rl_time:
                showTimePicker(v);
                break;
            default:
                break;
        }

    }

    private void showTimePicker(View v) {
        // The text turns black while the popup is open; the dismiss listener below restores the
        // normal color.
        timeText.setTextColor(Color.BLACK);
        // The popup is built once and reused, so its wheels keep their last positions between
        // openings.
        if (timePicker == null) {
            final String[] weekDays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            final String[] hours = {"00", "01", "02", "03", "04", "05", "06",
                    "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
                    "17", "18", "19", "20", "21", "22", "23"};
            // The day list is passed twice, for the start and end day, and the hour list twice,
            // for the opening and closing hour. Keys 0 to 3 of the confirm map follow this order.
            timePicker = new MultiWheelPopup(activity, weekDays, weekDays,
                    hours, hours);
            timePicker.setConfirmListener(new MultiWheelPopup.OnConfirmListener() {

                @Override
                public void onConfirm(Map<Integer, Integer> selected) {
                    if (selected != null) {
                        StringBuffer buffer = new StringBuffer();
                        // A missing key falls back to index 0. Example: {0:0, 1:4, 2:9, 3:18}
                        // gives "周一至周五 09:00-18:00", and an empty map gives "周一至周一 00:00-00:00".
                        buffer.append(weekDays[selected.get(0) == null ? 0
                                : selected.get(0)])
                                .append("至")
                                .append(weekDays[selected.get(1) == null ? 0
                                        : selected.get(1)])
                                .append(" ")
                                .append(hours[selected.get(2) == null ? 0
                                        : selected.get(2)] + ":00")
                                .append("-")
                                .append(hours[selected.get(3) == null ? 0
                                        : selected.get(3)] + ":00");

                        timeText.setText(buffer);
                    }
                }
            });
            timePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    timeText.setTextColor(activity.getResources().getColor(R.color.txt_no_color));

                }
            });
        }
        timePicker.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void selectAddress(View view) {
        // The listeners read the addressPicker field, which is assigned just below; they run only
        // after the popup exists, so the field is set by then.
        if (addressPicker == null) {
            View.OnClickListener onConfirmListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addressPicker.dismiss();
                    updateAddressText();
                }
            };
            OnWheelChangedListener onWheelChange = new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The wheels cascade: a province change rebuilds the city wheel, a city change
                    // rebuilds the district wheel, and a district change stores the name at
                    // newValue in the district array of the currently selected city.
                    if (wheel == addressPicker.provinceWheel) {
                        addressPicker.updateCityWheel();
                    } else if (wheel == addressPicker.cityWheel) {
                        addressPicker.updateDistrictWheel();
                    } else if (wheel == addressPicker.districtWheel) {
                        addressPicker.selectedDistrict = addressPicker.districtMap
                                .get(addressPicker.selectedCity)[newValue];
                    }
                }
            };
            addressPicker = new CityPickerPopup(this, onConfirmListener,
                    onWheelChange);
            addressPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    addressText.setTextColor(activity.getResources().getColor(R.color.txt_no_color));

                }
            });
        }
        // As with the time row, the text is black while the picker is showing and reset on
        // dismiss.
        addressText.setTextColor(Color.BLACK);
        addressPicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 保存安装店中
     */
    public void saveInstallShop() {
        // All values are read from the widgets at save time, and business hours are taken from the
        // displayed text, so they are whatever was loaded or last picked.
        shopName = shopNameInput.getText().toString().trim();
        if (installList != null && !installList.isEmpty()) {
            // The id comes from the last loaded entry, whose values fill the form. "0" is sent
            // when nothing was loaded.
            installId = installList.get(installList.size() - 1).installid + "";
        } else {
            installId = "0";
        }
        address = detailAddressInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
        businessHours = timeText.getText().toString().trim();
        remark = introduceInput.getText().toString().trim();
        // 验证信息
        if (!TextUtils.isEmpty(phoneInput.getText().toString().trim())
                && !phone
                .matches("^[1]([0-9]{2})[0-9]{8}$")
                && !phone
                .matches("(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)|(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)")) {
            ToastUtil.show(App.instance, "电话输入有误");
        } else if (!TextUtils.isEmpty(mobileInput.getText().toString()
                .trim())
                && !mobile.matches("^[1]([0-9]{2})[0-9]{8}$")) {
            ToastUtil.show(App.instance, "手机输入有误");
        } else {
            // The region ids come from the loaded data, or from updateAddressText once the picker
            // was confirmed on this screen.
            submitInstallShop(installId, shopName, provinceId,
                    cityId, areaId, address, phone, mobile,
                    businessHours, remark, longitude, latitude);
        }
    }

    /**
     * 提交安装店
     *
     * @param installId     安装点ID
     * @param shopName      安装点名称
     * @param provinceId    省份ID
     * @param cityId        城市ID
     * @param districtId    区县ID
     * @param address       安装点详细地址
     * @param phone         联系电话
     * @param mobile        手机号
     * @param businessHours 营业时间段
     * @param remark        备注
     * @param longitude     经度
     * @param latitude      纬度
     */
    private void submitInstallShop(String installId, String shopName,
                                   int provinceId, int cityId, int districtId, String address,
                                   String phone, String mobile, String businessHours, String remark,
                                   String longitude, String latitude) {
        // The request body is a JSON object whose keys match the field names of the loaded
        // entries.
        RequestParams params = new RequestParams();
        // installid goes as a number. The text fields are prefixed with "" to turn toParam's result
        // into a String.
        params.put("installid", ParamUtil.toInt(installId));
        params.put("installname", "" + ParamUtil.toParam((Object) shopName));
        params.put("pid", ParamUtil.toParam(provinceId));
        params.put("cid", ParamUtil.toParam(cityId));
        params.put("aid", ParamUtil.toParam(districtId));
        params.put("address", "" + ParamUtil.toParam((Object) address));
        params.put("phone", "" + ParamUtil.toParam((Object) phone));
        params.put("mobile", "" + ParamUtil.toParam((Object) mobile));
        params.put("businesshours", "" + ParamUtil.toParam((Object) businessHours));
        params.put("remark", "" + ParamUtil.toParam((Object) remark));
        params.put("longitude", "" + ParamUtil.toParam((Object) longitude));
        params.put("latitude", "" + ParamUtil.toParam((Object) latitude));
        // The built body is kept in a field and handed straight to postInstallShop.
        requestBody = params.toString();
        postInstallShop(requestBody);
    }

    /**
     * 提交安装店数据
     */
    private void postInstallShop(String paramJson) {
        showLoadingView();
        // Any pending request, such as a load started by onResume, is cancelled before the save so
        // the two do not overlap on the shared helper.
        httpHelper.cancelRequest();
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/SetInstallShop",
                paramJson, true, new NetRequestHelper.RequestCallback() {

                    @Override
                    public void onFailure(HttpException e, String errMsg) {
                        hideLoadingView();
                        ToastUtil.show(activity, R.string.request_failure);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The result is handled before the loading view is hidden. On success
                        // handleSaveResult starts a reload, which shows the loading view again.
                        handleSaveResult(result);
                        hideLoadingView();
                    }
                });
    }

    /**
     * 处理保存数据返回结果
     */
    protected void handleSaveResult(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            // Both "msg" and "err" must be present; getString throws JSONException otherwise,
            // which is only logged, leaving the form as it is with no toast and no reload.
            String msg = json.getString("msg");
            // An err of "0" means success, and the form is refreshed from the server. Other codes
            // show msg when it is not empty and are otherwise silent.
            if (json.getString("err").equals("0")) {
                loadInstallShopInfo();
                ToastUtil.show(activity, "保存安装店信息成功");
            } else if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新地址显示
     */
    protected void updateAddressText() {
        // Province, city and district names are joined with no separator. The ids picked here
        // replace the loaded ones and are what the next save sends.
        addressText.setText(addressPicker.selectedProvince
                + addressPicker.selectedCity + addressPicker.selectedDistrict);
        provinceId = addressPicker.getProvinceId();
        cityId = addressPicker.getCityId();
        areaId = addressPicker.getDistrictId();
    }

}
