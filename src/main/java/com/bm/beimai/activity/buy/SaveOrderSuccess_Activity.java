/*
 * Shows the result of a submitted order: order id, total price and, when the order includes
 * installation, the install fee and the store's name and address. initData reads the order id and
 * the online-payment flag, then posts to the online-payment endpoint (SaveOrderSuccess8) or the
 * cash-on-delivery endpoint (SaveOrderSuccess51). Each success stores its parsed result and calls
 * initListeners, which turns an online record into the cash-on-delivery model so that one block of
 * code fills the views. Failures are only logged, and the views keep their layout text. The three
 * buttons open the order list, the main screen, or the main screen on its personal-center page.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.order.myorder.MyOrderActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.order.model.OrderSaveSuccess51;
import com.bm.beimai.entity.order.model.OrderSaveSuccess8;
import com.bm.beimai.entity.order.result.Result_SaveOrderSuccess51;
import com.bm.beimai.entity.order.result.Result_SaveOrderSuccess8;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;

/**
 * 保存订单成功界面
 */
public class SaveOrderSuccess_Activity extends BaseSubActivity {
    @ViewInject(R.id.tv_save_order_orderid)
    public TextView orderIdView;// 订单号
    @ViewInject(R.id.tv_save_order_totalprice)
    public TextView totalPriceView;// 订单金额

    @ViewInject(R.id.ll_save_order_install_shop_info)
    public LinearLayout installShopInfoLayout;

    @ViewInject(R.id.tv_save_order_totalprice_alert)
    public TextView totalPriceAlertView;

    @ViewInject(R.id.tv_save_order_installfee)
    public TextView installFeeView;// 安装费用
    @ViewInject(R.id.tv_save_order_installshop_name)
    public TextView installShopNameView;// 安装门店
    @ViewInject(R.id.tv_save_order_installshop_address)
    public TextView installShopAddressView;// 门店地址

    @ViewInject(R.id.tv_save_order_checkorder)
    public TextView checkOrderView;// 查看订单
    @ViewInject(R.id.tv_save_order_continue_shop)
    public TextView continueShopView;// 继续购物
    @ViewInject(R.id.tv_save_order_mycentent)
    public TextView myCenterView;// 个人中心
    /**
     * Read from the "orderid" extra. If it is empty, no request is sent and the views are never
     * filled.
     */
    private String orderId;
    /** 是否是在线支付 */
    private boolean isOnline;
    /**
     * Set by requestOrder51 and read by initListeners on the cash-on-delivery path.
     */
    Result_SaveOrderSuccess51 orderResult51;
    /**
     * Set by requestOrder8 and read only when isOnline is true.
     */
    private Result_SaveOrderSuccess8 orderResult8;

    @Override
    public View createContentView() {
        return View.inflate(getApplicationContext(), R.layout.save_order_success_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "提交订单";
    }

    @Override
    public void initViews() {
        checkOrderView.setOnClickListener(this);
        continueShopView.setOnClickListener(this);
        myCenterView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
        // A missing "isonline" extra defaults to false, which picks the cash-on-delivery request.
        isOnline = intent.getBooleanExtra("isonline", false);
        if (!TextUtils.isEmpty(orderId)) {
            if (isOnline) {
                requestOrder8(orderId);
            } else {
                requestOrder51(orderId);
            }
            LogUtil.d("在线支付信息 orderid=" + orderId + "  isonline" + isOnline);
        }
    }

    /** 货到付款，订单数据 */
    private void requestOrder51(String orderid) {
        // The request body holds only the order id; both endpoints take the same body.
        String json = new RequestParams().put("orderid", ParamUtil.toParam(orderid)).toString();
        NetRequestHelper.newInstance().postDataWithToken(
                BuildInfo.API_BASE_URL + "/Order/SaveOrderSuccess51", json, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("请求订单信息成功" + result);
                        // Calling initListeners here fills the views once the data exists; it is
                        // the only place the result is applied.
                        orderResult51 = JsonUtil.fromJson(result, Result_SaveOrderSuccess51.class);
                        initListeners();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.d("请求订单信息失败" + msg);
                    }
                });
    }

    /** 在线支付，订单数据 */
    private void requestOrder8(String orderid) {
        String json = new RequestParams().put("orderid", ParamUtil.toParam(orderid)).toString();
        NetRequestHelper.newInstance().postDataWithToken(
                BuildInfo.API_BASE_URL + "/Order/SaveOrderSuccess8", json, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        orderResult8 = JsonUtil.fromJson(result, Result_SaveOrderSuccess8.class);
                        LogUtil.d("在线支付信息获取成功" + result);
                        initListeners();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.d("在线支付信息获取失败" + msg);
                    }
                });
    }

    /**
     * Acts as the fill step for the views. If the matching result is still null or empty, it
     * returns early, so calling it before a response arrives changes nothing except the online
     * total label.
     */
    @Override
    public void initListeners() {
        OrderSaveSuccess51 orderSaveSuccess51;// 统一转换为货到付款
        if (isOnline) {
            totalPriceAlertView.setText("订单金额(含运费):");
            if (orderResult8 == null || orderResult8.item.isEmpty()) {
                return;
            }
            OrderSaveSuccess8 orderSaveSuccess8 = orderResult8.item.get(0);
            // Copies the seven fields shown below into a new cash-on-delivery object, so the code
            // after the if/else has one type to fill views from.
            orderSaveSuccess51 = new OrderSaveSuccess51();
            orderSaveSuccess51.installfee = orderSaveSuccess8.installfee;
            orderSaveSuccess51.installshopaddress = orderSaveSuccess8.installshopaddress;
            orderSaveSuccess51.installshopname = orderSaveSuccess8.installshopname;
            orderSaveSuccess51.installshopid = orderSaveSuccess8.installshopid;
            orderSaveSuccess51.isinstall = orderSaveSuccess8.isinstall;
            orderSaveSuccess51.totalprice = orderSaveSuccess8.totalprice;
            orderSaveSuccess51.orderid = orderSaveSuccess8.orderid;
        } else {
            if (orderResult51 == null || orderResult51.item == null || orderResult51.item.isEmpty()) {
                return;
            }
            orderSaveSuccess51 = orderResult51.item.get(0);
        }
        orderIdView.setText(orderSaveSuccess51.orderid + "");
        totalPriceView.setText(ParamUtil.formatPrice(orderSaveSuccess51.totalprice) + "");
        // The install section shows only when both values are non-zero. For example, isinstall 1
        // with installshopid 0 still hides it.
        if(orderSaveSuccess51.isinstall == 0 || orderSaveSuccess51.installshopid == 0){
            installShopInfoLayout.setVisibility(View.GONE);
        }else{
            installShopInfoLayout.setVisibility(View.VISIBLE);
        }
        // The fee is written even while the section is hidden, so it is already set if the layout
        // is shown.
        installFeeView.setText(ParamUtil.formatPrice(orderSaveSuccess51.installfee) + "");
        // An empty or null name clears the text rather than leaving earlier or layout text in
        // place.
        if (!TextUtils.isEmpty(orderSaveSuccess51.installshopname)) {//安装的门店名称
            installShopNameView.setText(orderSaveSuccess51.installshopname + "");
        } else {
            installShopNameView.setText("");
        }
        if (!TextUtils.isEmpty(orderSaveSuccess51.installshopaddress)) {//安装的门店地址
            installShopAddressView.setText(orderSaveSuccess51.installshopaddress + "");
        } else {
            installShopAddressView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the order-list button keeps this screen open. The other two finish it after opening
        // MainActivity. The personal-center button also passes checkedpage 4.
        switch (v.getId()) {
            case R.id.tv_save_order_checkorder:
                // 查看订单
                startActivity(new Intent(App.instance, MyOrderActivity.class));
                break;
            case R.id.tv_save_order_continue_shop:
                // 继续购物
                startActivity(new Intent(App.instance, MainActivity.class));
                finish();
                break;
            case R.id.tv_save_order_mycentent:
                // 个人中心
                Intent intent = new Intent(App.instance, MainActivity.class);
                intent.putExtra("checkedpage", 4);
                startActivity(intent);
                finish();
                break;
        }
    }
}
