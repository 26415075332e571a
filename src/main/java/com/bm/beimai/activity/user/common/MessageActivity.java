/*
 * Two screens live here: a paged message list and a form for a company's VAT invoice
 * qualification. The message list fetches pages with OrderApi2 as pull gestures ask, appends them
 * to one in-memory list and shows that list through an inner adapter. The nested invoice screen
 * loads the saved invoice record and fills the form from it. It lets the user pick region text
 * from city pickers and choose up to three photos, checks the form when Save is tapped, and
 * uploads the newly chosen photos before it posts the whole record. Photos are tracked in maps
 * keyed by slot: 0 for the tax registration image, and 1 and 2 for the two taxpayer certificate
 * images.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.passport.model.MyMsg;
import com.bm.beimai.entity.passport.model.VatInvoice;
import com.bm.beimai.entity.passport.result.Result_GetVatinvoiceByUserId;
import com.bm.beimai.entity.passport.result.Result_MyMsgList;
import com.bm.beimai.popup2.CityPickerPopup;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.CityData;
import com.bm.beimai.util.ImageUploader;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PhotoPicker;
import com.bm.beimai.mode.SaveInvoiceMode;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.bm.beimai.wheel.widget.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.BankAccountValidator;
import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;

/**
 * Paged list of the user's messages; the page counter and the accumulated list are shared by the
 * pull listeners, the network callbacks and the adapter.
 */
public class MessageActivity extends BaseFragmentActivity {
    private static final String TAG = "MessageActivity";
    @ViewInject(R.id.lvMessage)
    public PullToRefreshListView messageListView;
    @ViewInject(R.id.tvTitle)
    public TextView titleText;
    @ViewInject(R.id.llNoData)
    public LinearLayout noDataLayout;
    @ViewInject(R.id.tvNoData)
    public TextView noDataText;
    private MessageListAdapter adapter;
    /**
     * All messages loaded so far, in page order; null until the first successful parse, and null
     * again if page 1 comes back without items.
     */
    private List<MyMsg> messages;
    private ListView listView;
    /**
     * Passed unchanged to every fetch as the message type filter.
     */
    private int msgType = 4;
    /**
     * One-based index of the last page asked for; callbacks roll it back when a request fails, so
     * it always names the last page that arrived.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message);
        ViewUtils.inject(this);
        initListView();
        initData();
    }

    /**
     * Both pull directions are enabled: pulling down reloads from page 1, and pulling up asks for
     * the next page only when the list looks full.
     */
    private void initListView() {
        listView = messageListView.getRefreshableView();
        messageListView.setPullRefreshEnabled(true);
        messageListView.setPullLoadEnabled(true);
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes handleMessages replace the list instead of appending to it.
                page = 1;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full last page means there may be more: ask for the next one.
                if (messages == null || messages.size() < page * pageSize) {
                    // With page 2 and pageSize 10, a list of 15 lands here because 15 < 20; a list
                    // of 20 goes on to request page 3. The spinner must be closed by hand because
                    // no request is made.
                    ToastUtil.show(getApplicationContext(), "没有更多数据了");
                    messageListView.onPullUpRefreshComplete();
                } else {
                    page++;
                    loadMessages();
                }
            }
        });
    }

    private void initData() {
        titleText.setText("我的消息");
        noDataText.setText("暂时没有消息哦");
        loadMessages();
    }

    /**
     * Shows the loading indicator, then fetches the page named by the current page field; both
     * callbacks hide the indicator once the views are refreshed.
     */
    private void loadMessages() {
        showLoading();
        OrderApi2.withActivity(this).fetchMyMessages(msgType, page, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                handleMessages(message);
                hideLoading();
            }

            @Override
            public void onFailure(String message) {
                LogUtil.error(TAG, "", "");
                // Undoes the increment from the pull-up, so the next pull-up asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                refreshViews();
                hideLoading();
            }
        });
    }

    /**
     * Parses one page of JSON and either replaces the list (page 1) or appends to it (later
     * pages); refreshViews runs on every path, so the pull spinners are always closed.
     */
    private void handleMessages(String message) {
        Result_MyMsgList result = JsonUtil.fromJson(message, Result_MyMsgList.class);
        // An unparseable reply counts as a failure: the page counter is rolled back just as in
        // onFailure.
        if (result == null) {
            if (page > 1) {
                page--;
            }
            refreshViews();
            return;
        }
        // The first page replaces the list as a whole, so a pull-down drops any older pages; only
        // this path updates the "last updated" label.
        if (page == 1) {
            messages = result.item;
            messageListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
        } else {
            // Guards the append for the case where page 1 left the list null but a later page
            // still arrived.
            if (messages == null) {
                messages = new ArrayList<MyMsg>();
            }
            if (result.item != null) {
                messages.addAll(result.item);
            }
        }
        refreshViews();
    }

    /**
     * Switches between the list and the empty-state panel, then pushes the data to the adapter and
     * ends both pull animations.
     */
    private void refreshViews() {
        if (messages != null && messages.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            messageListView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            messageListView.setVisibility(View.GONE);
        }
        // The adapter is made on the first refresh and reads the messages field directly, so later
        // refreshes only need to notify it.
        if (adapter == null) {
            adapter = new MessageListAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Both completions are called because this method does not know which gesture started the
        // load; ending one that is not running is harmless here.
        messageListView.onPullUpRefreshComplete();
        messageListView.onPullDownRefreshComplete();

    }


    /**
     * Adapter over the activity's messages field; the row count follows the current list, so
     * reassigning the field in handleMessages is seen on the next notify.
     */
    class MessageListAdapter extends BaseAdapter {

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
            return messages != null ? messages.size() : 0;
        }

        /**
         * Recycles row views through a ViewHolder kept in the view tag, so findViewById runs once
         * for each inflated row.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(MessageActivity.this, R.layout.message_list_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_msglog);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.content = (TextView) view.findViewById(R.id.tv_msgcontent);
                holder.date = (TextView) view.findViewById(R.id.tv_data);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Prefixing with "" turns a null field into the text "null" instead of throwing.
            holder.title.setText("" + messages.get(position).title);
            holder.date.setText("" + messages.get(position).addtime);
            holder.content.setText("" + messages.get(position).content);
            return view;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView  title;
            public TextView  date;
            public TextView  content;
        }

    }


    /**
     * Invoice qualification form. onCreate binds the clicks and loads the saved record; Save runs
     * the checks, uploads the new photos and then submits. The image maps and the region ids carry
     * state from loading and picking through to submission.
     */
    public static class ValueAddedInvoiceActivity extends BaseFragmentActivity implements View.OnClickListener {

        private static final String         TAG        = "ValueAddedInvoiceActivity";
        @ViewInject(R.id.ll_invoice_info_where_area)
        public    LinearLayout              areaLayout;
        @ViewInject(R.id.ll_address)
        public    LinearLayout              addressLayout;
        /**
         * 保存
         */
        @ViewInject(R.id.tv_save)
        public    TextView                  saveText;
        @ViewInject(R.id.tvTitle)
        public    TextView                  titleText;
        @ViewInject(R.id.et_invoice_info_bankid)
        public    EditText                  bankAccountEdit;
        @ViewInject(R.id.et_invoice_info_company_name)
        public    EditText                  companyNameEdit;
        @ViewInject(R.id.et_invoice_info_taxpayerid)
        public    EditText                  taxpayerIdEdit;
        @ViewInject(R.id.et_invoice_info_regaddress)
        public    EditText                  regAddressEdit;
        @ViewInject(R.id.et_invoice_info_regtel)
        public    EditText                  regTelEdit;
        @ViewInject(R.id.et_invoice_info_openbank)
        public    EditText                  openBankEdit;
        @ViewInject(R.id.iv_invoice_info_taximage)
        public    ImageView                 taxImageView;
        @ViewInject(R.id.tv_invoice_info_taximage_add)
        public    TextView                  taxImageAddText;
        @ViewInject(R.id.iv_invoice_info_taxpayerimage)
        public    ImageView                 taxpayerImageView;
        @ViewInject(R.id.iv_invoice_info_taxpayerimage2)
        public    ImageView                 taxpayerImageView2;
        @ViewInject(R.id.tv_invoice_info_taxpayerimage_add)
        public    TextView                  taxpayerImageAddText;
        /**
         * 姓名
         */
        @ViewInject(R.id.et_invoice_info_ticketname)
        public    EditText                  nameEdit;
        /**
         * 地区
         */
        @ViewInject(R.id.tv_invoice_info_where_area)
        public    TextView                  areaText;
        @ViewInject(R.id.et_invoice_info_ticketAddressinfo)
        public    EditText                  addressEdit;
        @ViewInject(R.id.et_invoice_info_ticketmobile)
        public    EditText                  mobileEdit;
        /**
         * Kept so the anonymous listeners below can pass the activity as a Context.
         */
        Activity activity = this;
        /**
         * Id of the loaded record, sent back on save; it stays 0 when nothing was loaded.
         */
        int invoiceId;
        /**
         * A new picker is built on each tap, and the wheel and confirm listeners read whichever
         * instance these fields hold at that moment.
         */
        private CityPickerPopup addressPicker;
        private CityPickerPopup areaPicker;
        /**
         * Holds the most recently built photo picker, so onActivityResult can forward the camera
         * or gallery result to it.
         */
        private PhotoPicker     imagePicker;
        /**
         * Region ids for the ticket address, set either from the loaded record or from the area
         * picker, and sent on save.
         */
        private int provinceId;
        private int cityId;
        private int areaId;
        /**
         * Remote image URLs by slot, filled from the loaded record and later overwritten by fresh
         * upload results.
         */
        private HashMap<Integer, String> serverImageUrls = new HashMap<>();
        /**
         * Local file paths the user picked in this session, by slot; only these are uploaded on
         * save.
         */
        private HashMap<Integer, String> selectedImages  = new HashMap<Integer, String>();
        // 与 serverImageUrls 是同一个表，上传后的地址直接覆盖其中的图片
        private HashMap<Integer, String> imageUrls       = serverImageUrls;

        /**
         * 保存地址
         */
        private View.OnClickListener addressConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPicker.dismiss();
                ValueAddedInvoiceActivity.this.applyAddress();
            }
        };

        /**
         * Keeps the address picker's wheels chained: a province change rebuilds the city wheel, a
         * city change rebuilds the district wheel, and moving the district wheel records the
         * chosen district.
         */
        private OnWheelChangedListener addressWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == addressPicker.provinceWheel) {
                    addressPicker.updateCityWheel();

                } else if (wheel == addressPicker.cityWheel) {
                    addressPicker.updateDistrictWheel();

                } else if (wheel == addressPicker.districtWheel) {
                    // Looks up the district name by index in the current city's district array, so
                    // newValue must stay within that array's bounds.
                    addressPicker.selectedDistrict = addressPicker.districtMap.get(addressPicker.selectedCity)[newValue];
                }
            }
        };

        /**
         * 保存地区
         */
        private View.OnClickListener areaConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPicker.dismiss();
                applyArea();
            }
        };

        /**
         * Same chaining as the address listener, but applied to the area picker whose result also
         * supplies the region ids.
         */
        private OnWheelChangedListener areaWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == areaPicker.provinceWheel) {
                    areaPicker.updateCityWheel();

                } else if (wheel == areaPicker.cityWheel) {
                    areaPicker.updateDistrictWheel();

                } else if (wheel == areaPicker.districtWheel) {
                    areaPicker.selectedDistrict = areaPicker.districtMap.get(areaPicker.selectedCity)[newValue];
                }
            }
        };

        /**
         * Binds the views, wires every clickable view to this activity's onClick, and starts
         * loading the saved invoice through initTitle.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_value_adde_ivoice);
            ViewUtils.inject(this);
            bindClickListeners();
            initTitle();
        }

        private void bindClickListeners() {
            areaLayout.setOnClickListener(this);
            addressLayout.setOnClickListener(this);
            saveText.setOnClickListener(this);
            taxImageView.setOnClickListener(this);
            taxImageAddText.setOnClickListener(this);
            taxpayerImageView.setOnClickListener(this);
            taxpayerImageView2.setOnClickListener(this);
            taxpayerImageAddText.setOnClickListener(this);
        }

        /**
         * Sets the title and also starts the network load of the existing invoice record.
         */
        private void initTitle() {
            titleText.setText("增票资质");
            loadInvoiceInfo();
        }

        /**
         * Posts with the user's token to fetch the saved invoice; a failure is only logged and the
         * form stays empty.
         */
        private void loadInvoiceInfo() {
            NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/GetVatinvoiceByUserId", true, new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String message) {
                    LogUtil.d("获取发票信息成功" + message);
                    Result_GetVatinvoiceByUserId result = JsonUtil.fromJson(message, Result_GetVatinvoiceByUserId.class);
                    if (result != null && result.item != null) {
                        fillInvoice(result);
                    }
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    LogUtil.d("获取发票信息失败" + message);
                }
            });
        }

        /**
         * Copies each non-null record into the form; when the server returns several, the last
         * non-null one ends up in the fields and its id in invoiceId.
         */
        private void fillInvoice(Result_GetVatinvoiceByUserId result) {
            if (result != null && result.item != null) {
                List<VatInvoice> invoices = result.item;
                for (int i = 0; i < invoices.size(); i++) {
                    VatInvoice invoice = invoices.get(i);
                    if (invoice == null) {
                        continue;
                    }
                    invoiceId = invoice.id;
                    companyNameEdit.setText(invoice.companyname);
                    taxpayerIdEdit.setText(invoice.taxpayerid);
                    regAddressEdit.setText(invoice.regaddress);
                    regTelEdit.setText(invoice.regtel);
                    openBankEdit.setText(invoice.openbank);
                    bankAccountEdit.setText(invoice.bankid);
                    // The literal text "null" is treated the same as an empty value, so no image
                    // request is made for it.
                    if (!TextUtils.isEmpty(invoice.taximage) && !"null".equalsIgnoreCase(invoice.taximage)) {
                        NetRequestHelper.newInstance().displayImage(taxImageView, invoice.taximage);
                        serverImageUrls.put(0, invoice.taximage);
                    }
                    if (!TextUtils.isEmpty(invoice.taxpayerimage) && !"null".equalsIgnoreCase(invoice.taxpayerimage)) {
                        // The taxpayer images arrive as one comma-joined string, in the same
                        // format submitInvoice builds: "a,b" fills slots 1 and 2, and "a" fills
                        // slot 1 only.
                        String[] images = invoice.taxpayerimage.split(",");
                        if (images != null) {
                            // Only one or two parts are handled; any other count shows no image
                            // and records no URL.
                            switch (images.length) {
                                case 1:
                                    NetRequestHelper.newInstance().displayImage(taxpayerImageView, images[0]);
                                    serverImageUrls.put(1, images[0]);
                                    break;
                                case 2:
                                    NetRequestHelper.newInstance().displayImage(taxpayerImageView, images[0]);
                                    NetRequestHelper.newInstance().displayImage(taxpayerImageView2, images[1]);
                                    serverImageUrls.put(1, images[0]);
                                    serverImageUrls.put(2, images[1]);
                                    break;
                            }

                        } else {
                            NetRequestHelper.newInstance().displayImage(taxpayerImageView, invoice.taxpayerimage);
                        }
                    }

                    nameEdit.setText(invoice.ticketname);
                    provinceId = invoice.ticketprovinceid;
                    cityId = invoice.ticketcityid;
                    areaId = invoice.ticketareaid;
                    // The region ids are turned back into names; the label is set only when all
                    // three (province, city, district) are found.
                    String[] areas = CityData.getAreaNames(provinceId, cityId, areaId);
                    if (areas != null && areas.length > 2) {
                        areaText.setText(areas[0] + areas[1] + areas[2]);
                    }
                    addressEdit.setText(invoice.ticketAddressinfo);
                    mobileEdit.setText(invoice.ticketmobile);
                }
            }


        }

        @Override
        public void onClick(View view) {
            // The keyboard is hidden first so popups and toasts are not covered by it.
            hideKeyboard();
            switch (view.getId()) {
                case R.id.tv_save://保存
                    // The fields are checked in this fixed order and only the first empty one is
                    // reported, so the user fixes them one at a time.
                    if (TextUtils.isEmpty(companyNameEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "单位名称输入有误");
                    } else if (TextUtils.isEmpty(taxpayerIdEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "纳税人识别号输入有误");
                    } else if (TextUtils.isEmpty(regAddressEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "注册地址输入有误");
                    } else if (TextUtils.isEmpty(openBankEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "开户银行输入有误");
                    } else if (TextUtils.isEmpty(bankAccountEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "银行账号输入有误");
                    } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "姓名输入有误");
                    } else if (TextUtils.isEmpty(areaText.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "请选择地区");
                    } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "详细地址输入有误");
                    } else if (TextUtils.isEmpty(regTelEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "电话不能为空");
                    } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                        ToastUtil.show(App.instance, "手机号码不能为空");
                    } else {
                        String tel = regTelEdit.getText().toString().trim();
                        // The phone passes either as an 11-digit number that starts with 1 (for
                        // example 13812345678) or as a landline with an optional 86 prefix and
                        // area code, such as 021-62345678: "021-" is the area code and "62345678"
                        // starts with a digit from 2 to 9. String.matches requires the whole text
                        // to match.
                        if (tel.matches("^[1]([0-9]{2})[0-9]{8}$") || tel.matches("(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)|(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)")) {
                            // The mobile field accepts only the 11-digit form that starts with 1,
                            // with no landline alternative.
                            if (!mobileEdit.getText().toString().trim().matches("^[1]([0-9]{2})[0-9]{8}$")) {
                                ToastUtil.show(App.instance, "手机号码输入有误");
                            } else {
                                if (!BankAccountValidator.isValid(bankAccountEdit.getText().toString().trim()))//返回true则表示验证通过
                                    ToastUtil.show(App.instance, "银行账号输入有误");
                                else {

                                    // Only the photos picked in this session are uploaded; photos
                                    // already on the server are reused from serverImageUrls when
                                    // the record is built.
                                    uploadImages(selectedImages);
                                    AppUtils.hideKeyboard(this);
                                }

                            }
                        } else {
                            ToastUtil.show(App.instance, "电话输入有误");
                        }
                    }
                    break;
                case R.id.ll_invoice_info_where_area:
                    // Area picker: its confirm handler fills the area label and the three region
                    // ids used on save.
                    areaPicker = new CityPickerPopup(this, areaConfirmListener, areaWheelListener);
                    areaPicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case R.id.ll_address://地区选择
                    // This picker's confirm handler writes the chosen region names into the
                    // registered-address field only; no ids are stored.
                    addressPicker = new CityPickerPopup(this, addressConfirmListener, addressWheelListener);
                    addressPicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case R.id.iv_invoice_info_taximage:
                case R.id.tv_invoice_info_taximage_add:
                    // The tax image and its add label share a case: tapping the image previews
                    // slot 0, and tapping the label opens the photo picker for slot 0.
                    if (view.getId() == R.id.iv_invoice_info_taximage)
                        previewImage(view, 0);
                    else {
                        imagePicker = new PhotoPicker(activity, new PhotoPicker.PickCallback() {
                            @Override
                            public void onImageSelected(String path) {
                                LogUtil.d("选中的图片地址" + path);
                                imagePicker.showImageFromFile(taxImageView, path);
                                selectedImages.put(0, path);
                            }

                            @Override
                            public void onPickError(String message) {
                                LogUtil.d("选择图片出现错误" + message);
                            }
                        });
                        imagePicker.showPopup(taxImageView);
                    }
                    break;

                // The first taxpayer image only previews; new photos for slot 1 come from the add
                // label below.
                case R.id.iv_invoice_info_taxpayerimage:
                    previewImage(view, 1);
                    break;
                // The second taxpayer image opens the picker straight away and stores into slot 2;
                // this slot has no preview path.
                case R.id.iv_invoice_info_taxpayerimage2:
                    imagePicker = new PhotoPicker(activity, new PhotoPicker.PickCallback() {
                        @Override
                        public void onImageSelected(String path) {
                            LogUtil.d("选中的图片地址" + path);
                            imagePicker.showImageFromFile(taxpayerImageView2, path);
                            selectedImages.put(2, path);
                        }

                        @Override
                        public void onPickError(String message) {
                            LogUtil.d("选则图片出现错误" + message);
                        }
                    });
                    imagePicker.showPopup(taxpayerImageView2);
                    break;
                // The add label picks a photo for slot 1 and shows it in the first taxpayer image
                // view.
                case R.id.tv_invoice_info_taxpayerimage_add:
                    imagePicker = new PhotoPicker(activity, new PhotoPicker.PickCallback() {
                        @Override
                        public void onImageSelected(String path) {
                            LogUtil.d("选中的图片地址" + path);
                            imagePicker.showImageFromFile(taxpayerImageView, path);
                            selectedImages.put(1, path);
                        }

                        @Override
                        public void onPickError(String message) {
                            LogUtil.d("选则图片出现错误" + message);
                        }
                    });
                    imagePicker.showPopup(taxpayerImageView);
                    break;
            }
        }

        /**
         * Opens a full-screen viewer for one slot, preferring the photo picked this session over
         * the server URL; if neither exists, it asks the user to add a photo and stops.
         */
        private void previewImage(View view, int type) {
            String imageUrl = selectedImages.get(type);
            if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
                imageUrl = serverImageUrls.get(type);
                if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
                    ToastUtil.show(activity, "请点击右边的添加照片");
                    return;
                }
            }
            LogUtil.d("图片路径:" + imageUrl);

            // The view's screen position and size are passed along so the viewer can start from
            // the thumbnail's bounds; the default transition is turned off for the same reason.
            Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
            intent.putExtra("images", new String[]{imageUrl});
            intent.putExtra("position", 0);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);

            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
            startActivity(intent);
            overridePendingTransition(0, 0);

        }

        /**
         * Photo results come back to the activity, so they are handed to the picker that started
         * the request.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }

        /**
         * Joins province, city and district names with no separator, such as three names run
         * together into one string.
         */
        protected void applyAddress() {
            regAddressEdit.setText(addressPicker.selectedProvince + addressPicker.selectedCity
                    + addressPicker.selectedDistrict);
        }

        /**
         * Besides the label, this stores the picker's ids, which submitInvoice sends instead of
         * the label text.
         */
        protected void applyArea() {

            areaText.setText(areaPicker.selectedProvince + areaPicker.selectedCity
                    + areaPicker.selectedDistrict);
            provinceId = areaPicker.getProvinceId();
            cityId = areaPicker.getCityId();
            areaId = areaPicker.getDistrictId();
        }

        /**
         * Shows the loading indicator and uploads the picked photos, if any, then submits the
         * form; an upload failure hides the indicator and stops there, without submitting.
         */
        public void uploadImages(HashMap<Integer, String> images) {
            showLoading();
            if (images != null && !images.isEmpty()) {
                ImageUploader.create().uploadImageMap(1, images, new ImageUploader.UploadMapCallback() {

                    @Override
                    public void onUploadComplete(HashMap<Integer, String> remoteUrl, boolean success, String msg) {
                        if (!success) {
                            hideLoading();
                            AppUtils.showToast("图片上传失败");
                        } else {
                            if (remoteUrl != null) {
                                // Each returned URL replaces the entry for the same slot; since
                                // imageUrls is the server map, a new upload overrides the loaded
                                // URL and the other slots keep their server values.
                                for (Map.Entry<Integer, String> entry : remoteUrl.entrySet()) {
                                    if (!TextUtils.isEmpty(entry.getValue())) {
                                        imageUrls.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                            submitInvoice();
                        }
                    }
                });
            } else {
                // With nothing new picked, the form is submitted with the server URLs loaded
                // earlier.
                submitInvoice();
            }
        }

        /**
         * Builds the record from the form and the image map and posts it; every path hides the
         * loading indicator that uploadImages showed.
         */
        private void submitInvoice() {
            String licenseImage = imageUrls.get(0);
            String taxpayerIdentify = null;
            // Joins slots 1 and 2 with a comma when both exist; if only one is set, it is sent
            // alone, so a lone slot-2 image comes back in slot 1 on the next load.
            if (imageUrls.get(1) != null) {
                taxpayerIdentify = imageUrls.get(1);
                if (imageUrls.get(2) != null) {
                    taxpayerIdentify += "," + imageUrls.get(2);
                }
            } else {
                taxpayerIdentify = imageUrls.get(2);
            }
            // Both image groups are required: the tax registration image in slot 0 and at least
            // one taxpayer certificate image.
            if (TextUtils.isEmpty(licenseImage)) {
                hideLoading();
                AppUtils.showToast("请上传税务登记证副本");
            } else if (TextUtils.isEmpty(taxpayerIdentify)) {
                hideLoading();
                AppUtils.showToast("请上传一般纳税人证书");
            } else {
                SaveInvoiceMode mode = new SaveInvoiceMode();
                mode.setCompanyname("" + companyNameEdit.getText().toString());
                mode.setTaxpayerid("" + taxpayerIdEdit.getText().toString());
                mode.setRegaddress("" + regAddressEdit.getText().toString());
                mode.setRegtel("" + regTelEdit.getText().toString());
                mode.setOpenbank("" + openBankEdit.getText().toString());
                mode.setBankid("" + bankAccountEdit.getText().toString());
                mode.setTaximage("" + licenseImage);
                mode.setTaxpayerimage("" + taxpayerIdentify);
                mode.setTicketname("" + nameEdit.getText().toString());
                mode.setTicketprovinceid(provinceId);
                mode.setTicketcityid(cityId);
                mode.setTicketareaid(areaId);
                mode.setTicketAddressinfo("" + addressEdit.getText().toString());
                mode.setTicketmobile(mobileEdit.getText().toString() + "");
                // Carries the loaded record's id; it is 0 when no record was loaded.
                mode.setId(invoiceId);
                String json = JsonUtil.toJson(mode);
                LogUtil.d("保存发票,请求的json" + json);

                NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/SaveInvoice", json, true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String message) {
                        AppUtils.showToast("保存成功");

                        LogUtil.d("保存成功" + message);

                        hideLoading();
                        // Closes the form only after the server confirms the save; on failure the
                        // user stays on the filled form.
                        finish();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {

                        LogUtil.error(TAG, "onFailure", "error" + message + " SAVE_INVOICE_URL=" + BuildInfo.API_BASE_URL + "/Passport/SaveInvoice");
                        hideLoading();
                        AppUtils.showToast("保存失败");
                    }
                });
            }
        }


    }
}
