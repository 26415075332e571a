/*
 * Runs the vehicle drop-off screen for an install order. On start it fetches pick-up info for the
 * order id from the intent, fills the customer header, and builds a product block per returned
 * record inside productInfo. Plate, mileage, VIN and remark are read straight from their views at
 * submit time. The toggle and wheel choices are kept in repGoodsFlag, vehicleArticles and
 * oldGoodsFlag as the user taps. Confirming the booking label packs all of this into a
 * BookShopModel and posts it, and a zero err posts two OrderEvents and closes the screen. Per-row
 * cancel and return actions are wired while the rows are built.
 */
package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.order.myorder.MyOrderReturnGoodsActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.dialog.WheelDialog;
import com.bm.beimai.entity.passport.model.OrderProduct;
import com.bm.beimai.entity.passport.model.PickCar;
import com.bm.beimai.entity.passport.result.Result_GetPickCarInfo;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.DrawableUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单-接车
 */
public class MyOrder_ReceiveCar extends BaseSubActivity {

    @ViewInject(R.id.tv_myorder_receivecar_username)
    public TextView username;// 用户名
    @ViewInject(R.id.tv_myorder_receivecar_phone)
    public TextView phone;// 手机号
    @ViewInject(R.id.tv_myorder_receivecar_car_type)
    public TextView carType;// 车型

    @ViewInject(R.id.et_myorder_receivecar_carcord)
    public EditText carCord;// 车牌号
    @ViewInject(R.id.et_myorder_receivecar_drivingrange)
    public EditText drivingRange;// 行驶里程

    @ViewInject(R.id.tv_myorder_receivecar_rep_goods_0)
    public TextView repGoodsNo;// 保留替换件选项 (值0)
    @ViewInject(R.id.tv_myorder_receivecar_rep_goods_1)
    public TextView repGoodsYes;// 保留替换件选项 (值1)
    /**
     * Either 0 or 1, written only by the two option listeners and sent as rep_isgoods; it is 0
     * until either option is tapped.
     */
    private int repGoodsFlag = 0;// 保留替换件

    @ViewInject(R.id.tv_myorder_receivecar_vehiclearticle_0)
    public TextView vehicleArticle0;// 车辆物品1
    @ViewInject(R.id.tv_myorder_receivecar_vehiclearticle_1)
    public TextView vehicleArticle1;// 车辆物品2
    @ViewInject(R.id.tv_myorder_receivecar_vehiclearticle_2)
    public TextView vehicleArticle2;// 车辆物品3
    /**
     * Comma-joined text of the ticked article views, rebuilt from scratch on every tap; empty
     * while nothing is ticked.
     */
    private String vehicleArticles = "";// 车辆物品

    @ViewInject(R.id.et_myorder_receivecar_remark)
    public TextView remark;// 备注

    @ViewInject(R.id.fv_myorder_receivecar_product_info)
    public FrameLayout productInfo;// 商品信息

    @ViewInject(R.id.ll_handle)
    public LinearLayout handleLayout;// 旧件物品区域
    @ViewInject(R.id.tv_myorder_receivecar_oldgoods)
    public TextView oldGoodsView;// 旧件物品
    /**
     * 0, 1 or 2, derived from the wheel's selected text in showOldGoodsDialog and sent as
     * oldgoods.
     */
    private int oldGoodsFlag = 0;// 是否携带旧件

    @ViewInject(R.id.ll_fuel)
    public LinearLayout fuelLayout;// 剩余燃油区域
    @ViewInject(R.id.tv_myorder_receivecar_rep_oil)
    public TextView repOilView;// 剩余燃油

    @ViewInject(R.id.tv_myorder_receivecar_vin)
    public EditText vin;// VIN

    /**
     * Read from the "orderid" intent extra in initData; used for the info request and again as the
     * booking's orderid.
     */
    private String orderId;

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.myorder_receivecar_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "接车";
    }

    /**
     * The two area layouts route to this activity's onClick, which dispatches on view id; the
     * option and article views get their own anonymous listeners instead.
     */
    @Override
    public void initViews() {
        bindRepGoodsListeners();
        bindArticleCheckBoxes();
        handleLayout.setOnClickListener(this);
        fuelLayout.setOnClickListener(this);
    }

    /**
     * 绑定车辆物品选中事件
     */
    private void bindArticleCheckBoxes() {
        // Local to this method and captured by the listener, so ticked state lives only in that
        // listener; a key appears only after its view is first tapped.
        final Map<Integer, Boolean> checkedMap = new HashMap<>();
        View.OnClickListener fitment_CheckBoxClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays -1 if a view with another id is wired to this listener; that key is still
                // toggled in the map but no case matches it when the string is rebuilt.
                int key = -1;
                switch (v.getId()) {
                    case R.id.tv_myorder_receivecar_vehiclearticle_0:
                        key = 0;
                        break;
                    case R.id.tv_myorder_receivecar_vehiclearticle_1:
                        key = 1;
                        break;
                    case R.id.tv_myorder_receivecar_vehiclearticle_2:
                        key = 2;
                        break;
                }
                // 启动的时候 Map里面还没有这个条目
                if (!checkedMap.containsKey(key)) {
                    checkedMap.put(key, false);
                }
                // 切换选中状态
                checkedMap.put(key, !checkedMap.get(key));
                if (checkedMap.get(key)) {
                    ((TextView) v).setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_checked), null, null,
                            null);
                } else {
                    ((TextView) v).setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_check), null, null, null);
                }

                // Rebuilt from every ticked entry so that unticking removes text. Entries follow
                // the map's iteration order, not tap order, so two ticked views with texts A and B
                // give "A,B," or "B,A," before trimming.
                vehicleArticles = "";
                for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                    if (entry.getValue()) {
                        switch (entry.getKey()) {
                            case 0:
                                vehicleArticles += vehicleArticle0.getText().toString() + ",";
                                break;
                            case 1:
                                vehicleArticles += vehicleArticle1.getText().toString() + ",";
                                break;
                            case 2:
                                vehicleArticles += vehicleArticle2.getText().toString() + ",";
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Drops the trailing comma; the length check avoids substring(0, -1) when nothing
                // is ticked.
                if (vehicleArticles.length() > 0) {
                    vehicleArticles = vehicleArticles.substring(0, vehicleArticles.length() - 1);
                }
            }
        };
        vehicleArticle0.setOnClickListener(fitment_CheckBoxClick);
        vehicleArticle1.setOnClickListener(fitment_CheckBoxClick);
        vehicleArticle2.setOnClickListener(fitment_CheckBoxClick);
    }

    /**
     * Makes the two options mutually exclusive: each tap redraws both icons so that only the
     * tapped one shows as checked, and stores that option's value in repGoodsFlag.
     */
    private void bindRepGoodsListeners() {
        repGoodsNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                repGoodsNo
                        .setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_checked), null, null, null);
                repGoodsYes.setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_check), null, null, null);
                repGoodsFlag = 0;
            }
        });
        repGoodsYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                repGoodsNo.setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_check), null, null, null);
                repGoodsYes
                        .setCompoundDrawables(DrawableUtil.getDrawable(activity, R.drawable.icon_server_checked), null, null, null);
                repGoodsFlag = 1;
            }
        });
    }

    @Override
    public void initData() {
        // If the extra is absent, orderId is null, and that null is passed on to the info request
        // and later to the booking model.
        orderId = getIntent().getStringExtra("orderid");
        // 加载接车信息
        loadPickCarInfo(orderId);
    }

    /**
     * 请求接车信息
     */
    private void loadPickCarInfo(String orderid) {
        // Posts the order id as a JSON body with the login token. On success the raw response goes
        // to showPickCarInfo; a failure is only logged and leaves the form empty.
        String url = BuildInfo.API_BASE_URL + "/Passport/GetPickCarInfo";
        String json = new RequestParams().put("orderid", ParamUtil.toParam(orderid)).toString();
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("接车信息成功" + result);
                showPickCarInfo(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("接车信息失败" + msg);
            }
        });
    }

    /**
     * 显示接车信息
     */
    private void showPickCarInfo(String result) {
        // A null parse result or an empty item list returns early, leaving the header and product
        // area unchanged.
        Result_GetPickCarInfo r = JsonUtil.fromJson(result, Result_GetPickCarInfo.class);
        if (r == null || r.item == null || r.item.isEmpty()) {
            return;
        }
        // Each non-null record overwrites the three header texts, so with several records the last
        // one wins, and each also adds its own product block. The "" + prefix renders a null field
        // as the text "null".
        for (PickCar item : r.item) {
            if (item == null) {
                continue;
            }
            username.setText("" + item.truename);
            phone.setText("" + item.mobile);
            carType.setText("" + item.carmodel);
            addProductItems(item);
        }
    }

    @Override
    public void initListeners() {
    }

    /**
     * 动态添加内容
     * @param item 接车信息
     */
    private void addProductItems(final PickCar item) {
        // Builds one vertical block: an order header row, a row per install product, a row per
        // non-install product, then the money and booking row, and appends it to productInfo.
        if (item == null) {
            return;
        }
        // Both lists are captured by listeners below and iterated directly by the loops, so both
        // must be non-null here.
        final List<OrderProduct> installProducts = item.installproduct;
        final List<OrderProduct> noInstallProducts = item.noinstallproduct;

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        View order_status_suborder_Ifram = View.inflate(activity, R.layout.order_state_item, null);
        // The shared order_state_item layout is reused with its connector line, status text and
        // car-model footer hidden, leaving only the order time and number.
        order_status_suborder_Ifram.findViewById(R.id.v_line).setVisibility(View.GONE);// 隐藏上线
        TextView order_state = (TextView) order_status_suborder_Ifram.findViewById(R.id.order_state);// 订单状态
        order_state.setVisibility(View.GONE);
        LinearLayout ll_order_status_carmodel_bottom  = (LinearLayout) order_status_suborder_Ifram.findViewById(R.id.ll_order_status_carmodel_bottom);
        ll_order_status_carmodel_bottom.setVisibility(View.GONE);
        TextView order_time_textView = (TextView) order_status_suborder_Ifram.findViewById(R.id.order_time);// 订单时间
        TextView order_number_textView = (TextView) order_status_suborder_Ifram.findViewById(R.id.order_number);// 订单编号
        order_time_textView.setText("" + item.addtime);
        order_number_textView.setText(""+item.orderid);

        contentLayout.addView(order_status_suborder_Ifram);

        // Adds saleprice once per row without multiplying by productnum: rows at 10.5 (quantity 2)
        // and 20 (quantity 1) give 30.5.
        double productTotalPrice = 0;
        for (OrderProduct installProduct : installProducts) {
            if (installProduct == null) {
                continue;
            }

            productTotalPrice += installProduct.saleprice;

            // Each row inflates a fresh item layout, and its child views are looked up within that
            // row only.
            View itemView = View.inflate(activity, R.layout.myorder_receivecar_product_item, null);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_installation_detail_product_item_img);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_name);
            TextView tv_price = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_price);
            TextView tv_num = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_num);
            TextView tv_prodid = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_id);
            TextView tv_sku = (TextView) itemView.findViewById(R.id.tv_installation_detail_sku);
            TextView tv_caryear = (TextView) itemView.findViewById(R.id.tv_installation_detail_caryear);
            TextView cancel = (TextView) itemView.findViewById(R.id.tv_installation_detail_cancel);
            TextView returnProduct = (TextView) itemView.findViewById(R.id.tv_installation_detail_return);

            bitmapUtils.display(iv, "" + installProduct.image);
            tv_name.setText("" + installProduct.productname);
            tv_price.setText("" + ParamUtil.formatPrice(installProduct.saleprice));
            tv_num.setText("x" + installProduct.productnum);
            tv_prodid.setText("" + installProduct.productid);
            tv_sku.setText("" + installProduct.sku);
            tv_caryear.setText("" + installProduct.caryear);
            // Cancel shows only when iscancel is non-zero; confirming the dialog sends this row's
            // itemid, not its productid.
            if (installProduct.iscancel == 0) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 取消安装
                        final DialogHelper dialog = new DialogHelper(activity);
                        dialog.setMessage("确定取消安装?");
                        dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {

                            @Override
                            public void onButtonClick(View v, String text) {
                                cancelInstallItem(installProduct.itemid + "");
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("取消", null);
                    }
                });
            }
            // Return shows only when isreturn is non-zero. It opens the return screen with ids as
            // strings and isInstallShop set to true, and it uses the record's orderid rather than
            // the orderId field.
            if (installProduct.isreturn == 0) {
                returnProduct.setVisibility(View.GONE);
            } else {
                returnProduct.setVisibility(View.VISIBLE);
                returnProduct.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MyOrderReturnGoodsActivity.class);
                        intent.putExtra("prodid", installProduct.productid + "");
                        intent.putExtra("orderid", item.orderid + "");
                        intent.putExtra("stockid", installProduct.stockid + "");
                        intent.putExtra("isInstallShop", true);
                        intent.putExtra("orderitemid", installProduct.itemid + "");
                        intent.putExtra("pronum", installProduct.productnum + "");
                        activity.startActivity(intent);
                    }
                });
            }

            contentLayout.addView(itemView);
        }

        // Non-install rows reuse the same item layout but always hide both actions; their prices
        // still count toward the total.
        for (OrderProduct noInstallProduct : noInstallProducts) {
            if (noInstallProduct == null) {
                continue;
            }

            productTotalPrice += noInstallProduct.saleprice;

            View itemView = View.inflate(activity, R.layout.myorder_receivecar_product_item, null);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_installation_detail_product_item_img);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_name);
            TextView tv_price = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_price);
            TextView tv_num = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_num);
            TextView tv_prodid = (TextView) itemView.findViewById(R.id.tv_installation_detail_product_id);
            TextView tv_sku = (TextView) itemView.findViewById(R.id.tv_installation_detail_sku);
            TextView tv_caryear = (TextView) itemView.findViewById(R.id.tv_installation_detail_caryear);
            TextView cancel = (TextView) itemView.findViewById(R.id.tv_installation_detail_cancel);
            TextView returnProduct = (TextView) itemView.findViewById(R.id.tv_installation_detail_return);

            bitmapUtils.display(iv, "" + noInstallProduct.image);
            tv_name.setText("" + noInstallProduct.productname);
            tv_price.setText("" + ParamUtil.formatPrice(noInstallProduct.saleprice));
            tv_num.setText("x" + noInstallProduct.productnum);
            tv_prodid.setText("" + noInstallProduct.productid);
            tv_sku.setText("" + noInstallProduct.sku);
            tv_caryear.setText("" + noInstallProduct.caryear);
            cancel.setVisibility(View.GONE);
            returnProduct.setVisibility(View.GONE);

            contentLayout.addView(itemView);
        }

        // The footer's total title and total price are both set to GONE, so the computed sum is
        // written but not displayed; the booking label is the visible action in this row.
        View moneyIfram = View.inflate(activity, R.layout.order_state_suborder_money, null);
        TextView tv_order_state_suborder_total_title = (TextView) moneyIfram.findViewById(R.id.tv_order_state_suborder_total_title);// 商品总价字样
        tv_order_state_suborder_total_title.setText("商品小计:");
        tv_order_state_suborder_total_title.setVisibility(View.GONE);
        TextView tv_orders_tatus_suborder_isjyyuyueinstall = (TextView)moneyIfram.findViewById(R.id.tv_orders_tatus_suborder_isjyyuyueinstall);//预约到店
        tv_orders_tatus_suborder_isjyyuyueinstall.setText("预约到店");
        tv_orders_tatus_suborder_isjyyuyueinstall.setVisibility(View.VISIBLE);
        tv_orders_tatus_suborder_isjyyuyueinstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogHelper dialog = new DialogHelper(activity);
                dialog.setMessage("确定预约到店?");
                dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, String text) {
                        // Books with the first install product only, so its installshopid and
                        // productid stand for the whole order; with no install products,
                        // confirming just closes the dialog.
                        if (!installProducts.isEmpty()) {
                            bookInstallShop(installProducts.get(0)); //安装服务的商品
                        }
                        dialog.dismiss();
                    }
                });
                dialog.addButton("取消", null);
            }
        });

        TextView tv_order_state_suborder_total_price = (TextView) moneyIfram.findViewById(R.id.tv_order_state_suborder_total_price);// 商品总价
        tv_order_state_suborder_total_price.setText("￥" + ParamUtil.formatPrice(productTotalPrice));
        tv_order_state_suborder_total_price.setVisibility(View.GONE);

        contentLayout.addView(moneyIfram);

        productInfo.addView(contentLayout);
    }

    /**
     * 商品项 取消安装
     */
    private void cancelInstallItem(String installItemId) {
        // Sends the row's item id. Success shows a toast but does not rebuild the product list,
        // and failure is only logged.
        String url = BuildInfo.API_BASE_URL + "/Passport/InstallOrderItemCancel";
        String json = new RequestParams().put("orderitemid", ParamUtil.toParam(installItemId)).toString();
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onSuccess(String successMsg) {
                LogUtil.d("取消成功" + successMsg);
                ToastUtil.show(activity, "取消成功");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("取消失败" + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.ll_handle:// 旧件物品
                showOldGoodsDialog(oldGoodsView);
                break;
            case R.id.ll_fuel:// 剩余燃油
                showFuelDialog(repOilView);
                break;
        }
    }

    /**
     * 选择旧件物品dialog
     */
    public void showOldGoodsDialog(TextView tv) {
        final TextView target = tv;
        // Screen width and height come from the default display and are passed to WheelDialog
        // along with the title and trailing argument as given.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WheelDialog selectdialog = new WheelDialog(this, new WheelDialog.OnSelectListener() {
            @Override
            public void onSelected(String currentSelectedText) {
                target.setText(currentSelectedText);
                // 0 没有旧件, 1 客户回收, 2 放弃回收 (the wheel's order)
                oldGoodsFlag = "客户回收".equals(currentSelectedText) ? 1 : "放弃回收".equals(currentSelectedText) ? 2 : 0;
            }
        }, screenWidth, screenHeight, "旧件物品", 1);
        // Window gravity and animation are set before show(): the dialog sits at the bottom edge
        // with the dialogstyle animation, and the back key can cancel it.
        Window window = selectdialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        selectdialog.setCancelable(true);
        selectdialog.show();
    }

    /**
     * 选择剩余燃油dialog
     */
    public void showFuelDialog(TextView tv) {
        // Works like showOldGoodsDialog but only writes the chosen text into the view;
        // bookInstallShop reads that text back from repOilView as rep_oil, so no separate field
        // holds it.
        final TextView target = tv;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WheelDialog selectdialog = new WheelDialog(this, new WheelDialog.OnSelectListener() {
            @Override
            public void onSelected(String currentSelectedText) {
                target.setText(currentSelectedText);
            }
        }, screenWidth, screenHeight, "剩余燃油", 2);
        Window window = selectdialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        selectdialog.setCancelable(true);
        selectdialog.show();
    }

    /**
     * 预约到店
     */
    private void bookInstallShop(OrderProduct item) {
        // Reads every view at call time, so the request reflects what is on screen when the user
        // confirms; the body is the JSON of this model with a single carinfos entry.
        BookShopModel bookShopModel = new BookShopModel();
        bookShopModel.setUsername(""+username.getText().toString());
        bookShopModel.setUsertel(""+phone.getText().toString());
        // Uses the orderId from the intent, not the orderid of the pick-up record.
        bookShopModel.setOrderid(orderId);
        bookShopModel.setInstallshopid(""+item.installshopid);

        BookShopModel.CarinfosEntity carinfosEntity = new BookShopModel.CarinfosEntity();
        carinfosEntity.setCarcord(""+carCord.getText().toString());
        carinfosEntity.setDrivingrange(""+drivingRange.getText().toString());
        carinfosEntity.setOldgoods(oldGoodsFlag);
        carinfosEntity.setRemark(""+remark.getText().toString());
        carinfosEntity.setRep_isgoods(repGoodsFlag);
        carinfosEntity.setRep_oil(""+repOilView.getText().toString());
        carinfosEntity.setVehiclearticle(vehicleArticles);
        carinfosEntity.setVin(""+vin.getText().toString());
        carinfosEntity.setProductid(""+item.productid);

        List<BookShopModel.CarinfosEntity> carInfos = new ArrayList<>();
        carInfos.add(carinfosEntity);

        bookShopModel.setCarinfos(carInfos);

        // The serialized body, including name, phone and VIN, is logged before it is sent.
        String paramsStr = JsonUtil.toJson(bookShopModel);
        LogUtil.d("请求的字符串:"+paramsStr);
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrderBookShop", paramsStr, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String successMsg) {
                LogUtil.d("预约到店成功:"+successMsg);
                try {
                    JSONObject jsonObject = new JSONObject(successMsg);
                    // getString throws if err or msg is missing; that lands in the catch, so no
                    // toast, no events, and the screen stays open.
                    String err = jsonObject.getString("err");
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msg)){
                        ToastUtil.show(activity,msg);
                    }
                    // err is compared as text, so only "0" counts as success. Event type 3 is
                    // posted, then type 2, both before finish() closes the screen.
                    if ("0".equals(err)){
                        OrderEvent orderEventFroUpdate = new OrderEvent();
                        orderEventFroUpdate.type = 3;
                        EventBus.getDefault().post(orderEventFroUpdate);

                        OrderEvent orderEventFroRefresh = new OrderEvent();
                        orderEventFroRefresh.type  = 2;
                        EventBus.getDefault().post(orderEventFroRefresh);
                        finish();  //预约到店成功后关闭页面
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures show a fixed toast and leave the screen open, so the user can
                // confirm again.
                ToastUtil.show(activity, "连接服务器失败");
            }
        });
    }

    /**
     * Request body for the booking call: contact name, phone, order id and shop id, plus a
     * carinfos list that bookInstallShop fills with one entry.
     */
    static class BookShopModel implements Serializable{
        private String username; //联系人
        private String usertel;  //联系电话
        private String orderid;  //订单id
        private String installshopid;  //安装商家id

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsertel() {
            return usertel;
        }

        public void setUsertel(String usertel) {
            this.usertel = usertel;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getInstallshopid() {
            return installshopid;
        }

        public void setInstallshopid(String installshopid) {
            this.installshopid = installshopid;
        }

        public List<CarinfosEntity> getCarinfos() {
            return carinfos;
        }

        public void setCarinfos(List<CarinfosEntity> carinfos) {
            this.carinfos = carinfos;
        }

        private List<CarinfosEntity> carinfos;
        /**
         * One car's drop-off details: oldgoods and rep_isgoods are ints copied from the activity's
         * flags, and the rest are strings taken from the form views or the booked product.
         */
        public static class CarinfosEntity implements Serializable{

            public String getCarcord() {
                return carcord;
            }

            public void setCarcord(String carcord) {
                this.carcord = carcord;
            }

            public String getDrivingrange() {
                return drivingrange;
            }

            public void setDrivingrange(String drivingrange) {
                this.drivingrange = drivingrange;
            }

            public int getOldgoods() {
                return oldgoods;
            }

            public void setOldgoods(int oldgoods) {
                this.oldgoods = oldgoods;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getRep_isgoods() {
                return rep_isgoods;
            }

            public void setRep_isgoods(int rep_isgoods) {
                this.rep_isgoods = rep_isgoods;
            }

            public String getRep_oil() {
                return rep_oil;
            }

            public void setRep_oil(String rep_oil) {
                this.rep_oil = rep_oil;
            }

            public String getVehiclearticle() {
                return vehiclearticle;
            }

            public void setVehiclearticle(String vehiclearticle) {
                this.vehiclearticle = vehiclearticle;
            }

            public String getVin() {
                return vin;
            }

            public void setVin(String vin) {
                this.vin = vin;
            }

            public String getProductid() {
                return productid;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

            private String carcord;//车牌号码
            private String drivingrange;//行驶里程
            private int oldgoods;//是否携带旧件
            private String remark;//备注
            private int rep_isgoods;//是否保留替换件
            private String rep_oil;//剩余燃油
            private String vehiclearticle;//车辆物品(以,分隔)
            private String vin;//VIN码
            private String productid;//安装商品id
        }
    }
}
