/*
 * Runs the order confirmation screen. It fetches the cart's confirm data, lets the buyer pick
 * payment, delivery and receiving options, keeps the shown amounts in step with those picks, and
 * posts the order. On creation it requests /Order/OrderConfirm; parseOrderConfirm copies the
 * returned entries into shared fields, and fillOrderFields builds the option tabs from them. Tab
 * clicks change currentPaymentType, currentShippingMode or currentReceiveWay and lead to
 * requestFreight, which fetches fresh amounts from the server. submitOrder copies these picks and
 * the contact fields into one AddOrderMode, and on success opens the online payment screen or the
 * success screen.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.InvoiceInfo_Activity;
import com.bm.beimai.activity.user.common.NewAddressActivity;
import com.bm.beimai.activity.user.common.ReceivingAddressActivity;
import com.bm.beimai.api.OrderApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.ItemModel;
import com.bm.beimai.entity.base.CommonKeyValueResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.order.model.Freight;
import com.bm.beimai.entity.order.model.OrderConfirm;
import com.bm.beimai.entity.order.model.OrderMoney;
import com.bm.beimai.entity.order.model.PaymentType;
import com.bm.beimai.entity.order.model.ReceiveWay;
import com.bm.beimai.entity.order.result.Result_CartFreightAndMoney;
import com.bm.beimai.entity.order.result.Result_OrderConfirm;
import com.bm.beimai.entity.passport.model.Address;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.mode.AddOrderMode;
import com.bm.beimai.ui.HorizontalListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrder_Activity extends BaseSubActivity {

    /**
     * Host for the content view built in inflateContentView; its children are replaced on each
     * call.
     */
    @ViewInject(R.id.fr_content)
    public FrameLayout contentFrame;

    @ViewInject(R.id.tv_installname)
    public TextView installNameView;

    @ViewInject(R.id.tv_address)
    public TextView addressView;

    @ViewInject(R.id.ll_paymethod)
    public LinearLayout paymentMethodLayout;

    @ViewInject(R.id.ll_online_payway)
    public LinearLayout onlinePaywayLayout;

    @ViewInject(R.id.ll_delivery_waymethod)
    public LinearLayout deliveryMethodLayout;

    @ViewInject(R.id.ll_delivery_wayname)
    public LinearLayout deliveryNameLayout;

    @ViewInject(R.id.ll_wayname)
    public LinearLayout wayNameLayout;

    @ViewInject(R.id.ll_receivermethod)
    public LinearLayout receiverMethodLayout;

    /*自己收货*/
    @ViewInject(R.id.tv_confirm_order_receiver_way_01)
    public TextView receiverWay01;

    @ViewInject(R.id.tv_confirm_order_receiver_way_02)
    public TextView receiverWay02;

    @ViewInject(R.id.ll_visreceiver)
    public LinearLayout visReceiverLayout;

    @ViewInject(R.id.tv_confirm_order_receiver_way)
    public TextView receiverWayView;

    /*商店信息*/
    @ViewInject(R.id.ll_confirm_order_shopinfo)
    public LinearLayout shopInfoLayout;

    /*收货人姓名和地址的布局*/
    @ViewInject(R.id.ll_confirm_order_info_address_info)
    public LinearLayout addressInfoLayout;

    /*收货人地址*/
    @ViewInject(R.id.tv_confirm_order_info_address)
    public TextView addressText;

    /*收货人姓名*/
    @ViewInject(R.id.tv_confirm_order_info_name)
    public TextView nameText;

    /*收货人电话*/
    @ViewInject(R.id.tv_confirm_order_info_phone)
    public TextView infoPhone;

    /*商家名称*/
    @ViewInject(R.id.tv_confirm_order_shop)
    public TextView shop;

    /*支付方式*/
    @ViewInject(R.id.tv_confirm_order_payway)
    public TextView payWay;

    /*线上支付时的优惠*/
    @ViewInject(R.id.ll_confirm_order_online_discount)
    public LinearLayout onlineDiscountLayout;

    /*在线支付*/
    @ViewInject(R.id.tv_confirm_order_payway_01)
    public TextView payWay01;

    /*线下支付*/
    @ViewInject(R.id.tv_confirm_order_payway_02)
    public TextView payWay02;

    /*配送方式*/
    @ViewInject(R.id.tv_confirm_order_delivery_way)
    public TextView deliveryWay;

    @ViewInject(R.id.tv_confirm_order_delivery_way_01)
    public TextView deliveryWay01;

    @ViewInject(R.id.tv_confirm_order_delivery_way_02)
    public TextView deliveryWay02;

    @ViewInject(R.id.tv_confirm_order_delivery_way_03)
    public TextView deliveryWay03;

    @ViewInject(R.id.tv_confirm_order_delivery_way_04)
    public TextView deliveryWay04;

    /*收货人信息*/
    @ViewInject(R.id.ll_Receive_contact_info)
    public LinearLayout receiveContactLayout;

    /*自提*/
    @ViewInject(R.id.ll_myself)
    public LinearLayout selfPickupLayout;

    /*联系人姓名*/
    @ViewInject(R.id.et_confirm_order_contact_name)
    public EditText contactNameEdit;

    /*联系人电话*/
    @ViewInject(R.id.et_confirm_order_contact_phone)
    public EditText contactPhoneEdit;

    /*发票信息*/
    @ViewInject(R.id.tv_confirm_order_invoice_info)
    public TextView invoiceInfo;

    /*商品图标横向滚动*/
    @ViewInject(R.id.horizon_listview)
    public HorizontalListView horizontalList;

    /*订单中的商品和安装服务数量*/
    @ViewInject(R.id.tv_confirm_order_checked_trade_number)
    public TextView checkedTradeNumber;

    @ViewInject(R.id.tv_confirm_order_install_services_number)
    public TextView installServicesNumber;

    /*显示总金额*/
    @ViewInject(R.id.tv_confirm_order_install_total_price)
    public TextView installTotalPrice;

    /*显示运费*/
    @ViewInject(R.id.tv_confirm_order_freight_price)
    public TextView freightPrice;

    /*显示安装费*/
    @ViewInject(R.id.tv_confirm_order_install_price)
    public TextView installPrice;

    /*显示VIP折扣*/
    @ViewInject(R.id.tv_confirm_order_vip_discount_price)
    public TextView vipDiscountPrice;

    /*显示实付款*/
    @ViewInject(R.id.tv_confirm_order_payment_price)
    public TextView paymentPrice;

    /*提交按钮*/
    @ViewInject(R.id.tv_confirm_order_submit)
    public TextView submitButton;

    /**
     * Content layout inflated in inflateContentView; the injected fields below it are looked up in
     * this view.
     */
    private View orderContentView;
    /**
     * Confirm entries from the last successful response; the item counts are read from its first
     * element.
     */
    public List<OrderConfirm> orderConfirms;
    /**
     * Whole parsed response, kept so a product icon click can pass it on to the shop list screen.
     */
    private Result_OrderConfirm orderConfirmResult;

    /*创建商品列表*/
    public List<CommonProduct> products;

    /*收货方式列表*/
    public List<ReceiveWay> receiveWays;

    /*运送方式列表*/
    public List<Freight> freights;

    /*支付方式列表*/
    public List<PaymentType> paymentTypes;

    /*创建商品列表*/
    public List<String> productPicUrls;
    /**
     * Scratch holder for the URL being added; productPicUrls is what the adapter reads.
     */
    private String smallPicUrl;

    /*安装店实体*/
    public InstallShop installShop;

    /**
     * Copied from the last confirm entry in parseOrderConfirm.
     */
    public OrderMoney orderMoney8, orderMoney51;

    /*收货人信息地址*/
    public Address address;

    /*提交订单的地址id*/
    private int addressId, installShopId, selfPickupWayId, deliveryWayId;

    /*收货人姓名、联系电话、收货地址*/
    private String contactName;

    /**
     * Read from the phone input at submit time and checked there when an install shop is set.
     */
    private String contactPhone;
    /**
     * installFee comes from the latest fee response and is sent with the order; freightFee comes
     * from the Freight matching currentShippingMode and is sent with each fee request.
     */
    private double installFee, freightFee;

    /**
     * Reset to an empty string on every submit.
     */
    private String remark;


    /**
     * Despite its name, holds the contact name typed in contactNameEdit and is sent as
     * sendtousername.
     */
    private String addressDetail;

    /*在线支付的id*/
    private int onlinePayTypeId, cashPayTypeId;

    /**
     * Same object as this activity; the no-address dialog is built on it.
     */
    private Activity hostActivity;

    /**
     * Registers this instance with ActivityManager, keyed by class name plus the thread's CPU time
     * in milliseconds. It registers with EventBus only if not already registered. The confirm-data
     * request starts before the layout is inflated, because its answer arrives through a callback.
     */
    @Override
    public View createContentView() {
        long i = SystemClock.currentThreadTimeMillis();
        ActivityManager.getInstance().putActivity(getClass().getSimpleName() + i, this);
        ActivityManager.getInstance().putData(getClass().getSimpleName() + i, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hostActivity = this;
        // The argument is replaced inside loadOrderConfirm, which always builds its own URL.
        loadOrderConfirm("");
        return View.inflate(activity, R.layout.confirm_order_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "确认订单";
    }

    @Override
    public void initData() {
        // 填充内容布局
        inflateContentView();

        // Content inflation comes first: bindClickListeners uses injected fields, which are only
        // set once ViewUtils.inject has run on the content view.
        bindClickListeners();
    }

    //======================================================初始化数据=========================================================//
    NetRequestHelper requestManager = NetRequestHelper.newInstance();

    final int fixedMode = 1;

    /**
     * One request object for the whole screen. The address id is set when data loads or an address
     * comes back; every other field is written in submitOrder just before sending.
     */
    AddOrderMode orderRequest = new AddOrderMode();

    /*返回时是否重新加载订单信息*/
    boolean reloadOnResume = false;

    /*自动申请费用*/
    private void requestFreight() {
        /*收货方式,areaid地址ID,installshopid安装店id,paymenttypeid付款类型,shippingmodelid快递方式,freight快递费用(默认0)*/

        int areaId;
        // The area sent depends on the receiving tab. With self pickup it is the user's address
        // id, otherwise the install shop id. Example: currentReceiveWay 3, selfPickupWayId 3,
        // addressId 12 sends "12". When no receive ways were loaded, both ids are 0, so they match
        // and addressId is used.
        if (currentReceiveWay == selfPickupWayId) {
            areaId = addressId;
        } else {
            areaId = installShopId;
        }
        // Releases the helper's earlier state before each fee request, so a new request can start
        // while an older one is still open.
        loadingHelper.release();
        showLoadingView();
        // All ids go out as strings; freightFee goes as the double last set by updateFreightPrice
        // or the second delivery tab.
        loadingHelper.getCartFreightAndMoney("" + currentReceiveWay, "" + areaId, "" + currentPaymentType, "" + currentShippingMode, freightFee, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("最新费用:" + result);

                updateMoneyViews(result);
                hideLoadingView();
            }

            private void updateMoneyViews(String result) {
                // Only the first item's ordermoney is used. If the response fails to parse or has
                // no items, every amount label keeps its previous text.
                Result_CartFreightAndMoney mode = JsonUtil.fromJson(result, Result_CartFreightAndMoney.class);
                if (mode != null && mode.item != null && !mode.item.isEmpty()) {
                    OrderMoney orderMoney = mode.item.get(0).ordermoney;
                    if (orderMoney != null) {
                        /**总金额*/
                        installTotalPrice.setText("¥" + ParamUtil.formatPrice(orderMoney.amount));
                        /**vip折扣*/
                        vipDiscountPrice.setText("¥" + ParamUtil.formatPrice(orderMoney.preferentialmoney));
                        /**安装费*/
                        installPrice.setText("¥" + ParamUtil.formatPrice(orderMoney.installfee));
                        // Kept so submitOrder sends the install fee the server last reported for
                        // the current choices.
                        installFee = orderMoney.installfee;
                        /**实付*/
                        paymentPrice.setText("¥" + ParamUtil.formatPrice(orderMoney.ordertotal));
                        /**运费*/
                        freightPrice.setText("￥" + ParamUtil.formatPrice(orderMoney.freight));
                    }
                }
                hideLoadingView();
            }

            @Override
            public void onFailure(String error) {
                // On failure the amount labels keep their last values and only a toast is shown.
                LogUtil.d("获取最新费用失败:" + error);
                hideLoadingView();
                ToastUtil.show(activity, R.string.request_failure);
            }
        });
    }

    /**
     * 网络资源加载接口
     */
    OrderApi loadingHelper = OrderApi.create(this);




    /**
     * 根据支付方式更新选中的状态
     */
    private void updateOnlinePayVisibility() {
        // Matches the tab label exactly as the server named it. A payment name other than these
        // two leaves the discount row's visibility unchanged.
        if (payWay.getText().toString().equals("在线支付")) {
            onlineDiscountLayout.setVisibility(View.VISIBLE);
        }
        if (payWay.getText().toString().equals("货到付款")) {
            onlineDiscountLayout.setVisibility(View.GONE);
        }
        // The fee request runs for either payment type, since the server may price them
        // differently.
        requestFreight();
    }

    /**
     * 更新运费，并重新获取安装费，优惠等金额
     */
    private void updateFreightPrice() {
        // Copies each Freight field by field, so the lookup below reads fresh objects rather than
        // the list the click handlers index into.
        List<Freight> freightList = null;
        if (freights != null) {
            freightList = new ArrayList<>();
            for (int i = 0; i < freights.size(); i++) {
                Freight copy = new Freight();
                copy.freight = freights.get(i).freight;
                copy.shippingmodelid = freights.get(i).shippingmodelid;
                copy.shippingmodelname = freights.get(i).shippingmodelname;
                freightList.add(copy);
            }

        }
        // With no freight list at all, nothing is shown and no fee request is sent.
        if (freightList != null) {
            for (Freight freight : freightList) {
                // The first Freight whose shippingmodelid equals the current mode wins. If none
                // matches, freightFee keeps its old value. Example: freights (5, 10.0) and (7,
                // 0.0) with mode 7 give freightFee 0.0.
                if (freight != null && currentShippingMode == freight.shippingmodelid) {
                    freightFee = freight.freight;
                    break;
                }
            }

            // The fee is shown here at once; requestFreight later overwrites the label with the
            // server's figure.
            LogUtil.d("当前运费:" + freightFee);
            freightPrice.setText("￥" + ParamUtil.formatPrice(freightFee));
            requestFreight();
        }
    }

    /**
     * 为各项订单信息赋值
     */
    private void fillOrderFields() {

        // 付款方式
        if (paymentTypes != null && paymentTypes.size() > 0) {
            // Only the first two payment types are used: index 0 fills the online tab and index 1
            // the cash tab. Each case highlights its own tab, so the last one filled ends up
            // highlighted until selectDefaultPayment clicks the real choice.
            for (int index = 0; index < paymentTypes.size(); index++) {
                switch (index) {
                    case 0:
                        payWay01.setVisibility(View.VISIBLE);
                        onlinePayTypeId = paymentTypes.get(index).paymenttypeid;
                        payWay01.setText("" + paymentTypes.get(index).paymenttypename);
                        payWay01.setBackgroundResource(R.drawable.bg_check_orange);
                        payWay02.setBackgroundResource(R.drawable.bg_check_gray);
                        payWay.setText(payWay01.getText().toString());
                        break;
                    case 1:
                        payWay02.setVisibility(View.VISIBLE);
                        cashPayTypeId = paymentTypes.get(index).paymenttypeid;
                        payWay02.setText("" + paymentTypes.get(index).paymenttypename);
                        payWay01.setBackgroundResource(R.drawable.bg_check_gray);
                        payWay02.setBackgroundResource(R.drawable.bg_check_orange);
                        payWay.setText(payWay02.getText().toString());
                        break;
                    default:
                        break;

                }
            }
        } else {
            // With no payment types, both payment rows are hidden and the payment ids keep their
            // earlier values.
            paymentMethodLayout.setVisibility(View.GONE);
            onlinePaywayLayout.setVisibility(View.GONE);
        }

        // When the response has no install shop, installShopId keeps whatever value it had before,
        // which starts at 0.
        if (installShop != null) {
            shopInfoLayout.setVisibility(View.VISIBLE);
            installNameView.setText(installShop.installname);
            addressView.setText("(" + installShop.address + ")");
            installShopId = installShop.id;
        } else {
            shopInfoLayout.setVisibility(View.GONE);
        }
        /*运送方式*/
        if (freights != null && freights.size() > 0) {
            // Up to four shipping models fill the four tabs in list order; a fifth or later one is
            // ignored. Each case highlights its own tab, so the last filled tab is highlighted
            // until selectShippingMode clicks the chosen one.
            for (int index = 0; index < freights.size(); index++) {
                switch (index) {
                    case 0:
                        deliveryWay01.setVisibility(View.VISIBLE);
                        // The server id replaces the default 1. When fewer than four models
                        // arrive, the unused ids keep their defaults, e.g. ids (5, 7) give 5, 7,
                        // 3, 4.
                        shippingMode01Id = freights.get(index).shippingmodelid;
                        deliveryWay01.setText("" + freights.get(index).shippingmodelname);
                        deliveryWay01.setBackgroundResource(R.drawable.bg_check_orange);
                        deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay.setText(deliveryWay01.getText().toString());
                        break;
                    case 1:
                        deliveryWay02.setVisibility(View.VISIBLE);
                        shippingMode02Id = freights.get(index).shippingmodelid;
                        deliveryWay02.setText("" + freights.get(index).shippingmodelname);
                        deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay02.setBackgroundResource(R.drawable.bg_check_orange);
                        deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay.setText(deliveryWay02.getText().toString());
                        break;
                    case 2:
                        deliveryWay03.setVisibility(View.VISIBLE);
                        shippingMode03Id = freights.get(index).shippingmodelid;
                        deliveryWay03.setText("" + freights.get(index).shippingmodelname);
                        deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay03.setBackgroundResource(R.drawable.bg_check_orange);
                        deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay.setText(deliveryWay03.getText().toString());
                        break;
                    case 3:
                        deliveryWay04.setVisibility(View.VISIBLE);
                        shippingMode04Id = freights.get(index).shippingmodelid;
                        deliveryWay04.setText("" + freights.get(index).shippingmodelname);
                        deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                        deliveryWay04.setBackgroundResource(R.drawable.bg_check_orange);
                        deliveryWay.setText(deliveryWay04.getText().toString());
                        break;
                    default:
                        break;
                }
            }
        } else {
            // With no shipping models, the three delivery rows are hidden.
            deliveryMethodLayout.setVisibility(View.GONE);
            deliveryNameLayout.setVisibility(View.GONE);
            wayNameLayout.setVisibility(View.GONE);
        }

        //收货方式
        bindReceiverTabListeners();
        // The receiver tab listeners were bound just above, so the performClick calls here run
        // them and send a fee request. Each receivewayname must be non-null, since equals is
        // called on it.
        if (receiveWays != null && receiveWays.size() > 0) {
            for (int index = 0; index < receiveWays.size(); index++) {
                // The switch is on the list size, not the index. A single way becomes the only
                // visible tab. With two or more ways, each one fills the matching tab.
                switch (receiveWays.size()) {
                    case 1:
                        if (receiveWays.get(index).receivewayname.equals("自己收货")) {
                            receiverWay01.setVisibility(View.VISIBLE);
                            selfPickupWayId = receiveWays.get(index).receivewayid;
                            receiverWay01.setText("" + receiveWays.get(index).receivewayname);
                            receiverWay02.setVisibility(View.GONE);
                            receiveContactLayout.setVisibility(View.GONE);
                            selfPickupLayout.setVisibility(View.VISIBLE);
                            receiverWay01.setBackgroundResource(R.drawable.bg_check_orange);
                            receiverWay02.setBackgroundResource(R.drawable.bg_check_gray);
                            receiverWayView.setText(receiverWay01.getText().toString());
                            currentReceiveWay = selfPickupWayId;
                        } else {
                            receiverWay02.setVisibility(View.VISIBLE);
                            deliveryWayId = receiveWays.get(index).receivewayid;
                            receiverWay02.setText("" + receiveWays.get(index).receivewayname);
                            receiverWay01.setVisibility(View.GONE);
                            receiveContactLayout.setVisibility(View.VISIBLE);
                            selfPickupLayout.setVisibility(View.GONE);
                            receiverWay01.setBackgroundResource(R.drawable.bg_check_gray);
                            receiverWay02.setBackgroundResource(R.drawable.bg_check_orange);
                            receiverWayView.setText(receiverWay02.getText().toString());
                            currentReceiveWay = deliveryWayId;
                            // Clicking the delivery tab sets currentReceiveWay again and requests
                            // fees through updateFreightPrice.
                            receiverWay02.performClick();
                        }
                        break;
                    default:
                        // With several ways, any entry not named self-receipt clicks the delivery
                        // tab. So with a self-receipt way and a delivery way, the delivery tab
                        // ends up selected no matter the order.
                        if (receiveWays.get(index).receivewayname.equals("自己收货")) {
                            receiverWay01.setVisibility(View.VISIBLE);
                            selfPickupWayId = receiveWays.get(index).receivewayid;
                            receiverWay01.setText("" + receiveWays.get(index).receivewayname);
                        } else {
                            receiverWay02.setVisibility(View.VISIBLE);
                            deliveryWayId = receiveWays.get(index).receivewayid;
                            receiverWay02.setText("" + receiveWays.get(index).receivewayname);
                            receiverWay02.performClick();
                        }
                        break;
                }
            }
        } else {
            // Without receive ways, all receiving controls are hidden and currentReceiveWay stays
            // at its earlier value.
            receiverMethodLayout.setVisibility(View.GONE);
            receiverWay01.setVisibility(View.GONE);
            receiverWay02.setVisibility(View.GONE);
            visReceiverLayout.setVisibility(View.GONE);
        }

        //收货人地址等信息
        if (address != null && address.id != 0) {
            // An id of 0 counts as no saved address, so the request keeps its earlier address id.
            addressId = address.id;
            orderRequest.setAddressid(addressId);
        }
        // Each label is set only when its value is non-empty; otherwise it keeps its earlier text.
        if (address != null && !TextUtils.isEmpty(address.addressinfo)) {
            addressText.setText(address.addressinfo);
        }
        if (address != null && !TextUtils.isEmpty(address.userrealname)) {
            nameText.setText(address.userrealname);
        }
        if (address != null && !TextUtils.isEmpty(address.mobile)) {
            infoPhone.setText(address.mobile);
        }

        //订单中商品和安装服务数量
        if (!TextUtils.isEmpty("" + orderConfirms.get(0).quantity)) {
            // Counts come from the first confirm entry even when the response holds several.
            checkedTradeNumber.setText("" + orderConfirms.get(0).quantity);
        }
        if (!TextUtils.isEmpty("" + orderConfirms.get(0).installnum)) {
            installServicesNumber.setText("" + orderConfirms.get(0).installnum);
        }
        // These three calls run in order, and each of them ends in a fee request. refreshFreight
        // uses the current shipping mode. The payment and delivery binders then simulate a click
        // on their selected tab, so a single load sends several requests.
        refreshFreight();
        bindPaymentListeners();
        bindDeliveryListeners();
    }

    /**
     * 默认不规定运费，运费由服务器决定
     *
     * */
    private void refreshFreight(){
        // Delegates to updateFreightPrice, which uses the current shipping mode and the server's
        // freight list.
        updateFreightPrice();
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        // Each of these routes to onClick(View), which switches on the view id.
        shop.setOnClickListener(this);
        invoiceInfo.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addressInfoLayout.setOnClickListener(this);
    }

    /**
     * 买家收货方式选项卡点击事件监听
     */
    private void bindReceiverTabListeners() {

        // Self-receipt tab: shows the pickup panel, hides the contact inputs, and makes
        // requestFreight send addressId as the area.
        receiverWay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                receiveContactLayout.setVisibility(View.GONE);
                selfPickupLayout.setVisibility(View.VISIBLE);
                receiverWay01.setBackgroundResource(R.drawable.bg_check_orange);
                receiverWay02.setBackgroundResource(R.drawable.bg_check_gray);
                receiverWayView.setText(receiverWay01.getText().toString());
                currentReceiveWay = selfPickupWayId;
                updateFreightPrice();
            }
        });

        // Delivery tab: shows the contact inputs, and makes requestFreight send installShopId as
        // the area.
        receiverWay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                receiveContactLayout.setVisibility(View.VISIBLE);
                selfPickupLayout.setVisibility(View.GONE);
                receiverWay01.setBackgroundResource(R.drawable.bg_check_gray);
                receiverWay02.setBackgroundResource(R.drawable.bg_check_orange);
                receiverWayView.setText(receiverWay02.getText().toString());
                currentReceiveWay = deliveryWayId;
                updateFreightPrice();
            }
        });
    }

    /**
     * 绑定配送方式选项卡点击事件
     */
    private void bindDeliveryListeners() {
        // Listeners are attached only to tabs that received a shipping model. A tab beyond the
        // list size keeps any listener from an earlier load.
        if (freights != null && freights.size() > 0) {
            for (int index = 0; index < freights.size(); index++) {
                switch (index) {
                    case 0:
                        deliveryWay01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deliveryWay01.setBackgroundResource(R.drawable.bg_check_orange);
                                deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay.setText(deliveryWay01.getText().toString());
                                currentShippingMode = shippingMode01Id;
                                updateFreightPrice();
                            }
                        });
                        break;
                    case 1:
                        deliveryWay02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay02.setBackgroundResource(R.drawable.bg_check_orange);
                                deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay.setText(deliveryWay02.getText().toString());
                                currentShippingMode = shippingMode02Id;
                                // Only this tab reads the fee from the server list by position
                                // before the lookup in updateFreightPrice, which then sets the
                                // same fee again when the ids match.
                                freightFee = freights.get(1).freight;
                                freightPrice.setText("￥" + freightFee);
                                updateFreightPrice();
                            }
                        });
                        break;
                    case 2:
                        deliveryWay03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay03.setBackgroundResource(R.drawable.bg_check_orange);
                                deliveryWay04.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay.setText(deliveryWay03.getText().toString());
                                currentShippingMode = shippingMode03Id;
                                updateFreightPrice();
                            }
                        });
                        break;
                    case 3:
                        deliveryWay04.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deliveryWay01.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay02.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay03.setBackgroundResource(R.drawable.bg_check_gray);
                                deliveryWay04.setBackgroundResource(R.drawable.bg_check_orange);
                                deliveryWay.setText(deliveryWay04.getText().toString());
                                currentShippingMode = shippingMode04Id;
                                updateFreightPrice();
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        }
        // Clicking the tab for the remembered mode applies it after a reload and sends the fee
        // request.
        selectShippingMode(currentShippingMode);

    }

    /**
     * Compares with the four tab ids in order and clicks the first match, falling back to the
     * first tab. Example: the first load has mode 1 and ids (5, 7, 3, 4); nothing matches, so tab
     * 1 is clicked and the mode becomes 5. The parameter hides the field of the same name.
     */
    private void selectShippingMode(int currentShippingMode) {
        if (currentShippingMode == shippingMode01Id) {
            deliveryWay01.performClick();

        } else if (currentShippingMode == shippingMode02Id) {
            deliveryWay02.performClick();
        } else if (currentShippingMode == shippingMode03Id) {
            deliveryWay03.performClick();
        } else if (currentShippingMode == shippingMode04Id) {
            deliveryWay04.performClick();
        } else {
            deliveryWay01.performClick();
        }
    }

    /**
     * Defaults 1 to 4 apply until fillOrderFields overwrites them with server ids.
     */
    private int shippingMode01Id = 1, shippingMode02Id = 2, shippingMode03Id = 3, shippingMode04Id = 4;

    /**
     * 绑定支付方式选项卡点击事件
     */
    private void bindPaymentListeners() {
        // Online tab. Sets currentPaymentType to the first server payment id, then
        // updateOnlinePayVisibility shows or hides the discount row and requests fees.
        payWay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payWay01.setBackgroundResource(R.drawable.bg_check_orange);
                payWay02.setBackgroundResource(R.drawable.bg_check_gray);
                payWay.setText(payWay01.getText().toString());
                currentPaymentType = onlinePayTypeId;
                updateOnlinePayVisibility();
            }
        });
        payWay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay01.setBackgroundResource(R.drawable.bg_check_gray);
                payWay02.setBackgroundResource(R.drawable.bg_check_orange);
                payWay.setText(payWay02.getText().toString());
                currentPaymentType = cashPayTypeId;
                updateOnlinePayVisibility();
            }
        });
        selectDefaultPayment();
    }

    /**
     * currentPaymentType starts at 0, since its initializer copies onlinePayTypeId before any data
     * arrives. Example: types with ids 1 and 2 on first load match nothing, so the online tab is
     * clicked and the type becomes 1. On later reloads the chosen id is kept if it still matches.
     */
    private void selectDefaultPayment() {
        if (currentPaymentType == onlinePayTypeId) {
            payWay01.performClick();
        } else if (currentPaymentType == cashPayTypeId) {
            payWay02.performClick();
        } else {
            payWay01.performClick();
        }
    }

    /**
     * Starts at 1 because shippingMode01Id is declared and set above this initializer; clicks
     * replace it with server ids.
     */
    private int currentShippingMode = shippingMode01Id;

    /*当前的支付方式*/
    private int currentPaymentType = onlinePayTypeId;

    /**
     * Sent as vatinvoicetitle on submit and passed to the invoice screen; replaced when an
     * ItemModel event arrives.
     */
    private String invoiceTitle = "个人";
    /**
     * Starts at 0, because selfPickupWayId is still 0 when this initializer runs; the receiving
     * tabs set it to a server id.
     */
    private int currentReceiveWay = selfPickupWayId;

    /** 当前的发票类别(默认值为0) */
    private int defaultInvoiceType = 0, invoiceType = defaultInvoiceType;

    private boolean pendingLoad = true;

    /**
     * 加载订单数据
     */
    private void loadOrderConfirm(String url) {
        // The empty state stays visible if the request fails, since only a successful response
        // hides it.
        setLoadingVisible(true);
        showEmptyState();
        // The endpoint is fixed here, so the argument passed in has no effect.
        url = BuildInfo.API_BASE_URL + "/Order/OrderConfirm";
        // Posts an empty body with the user's token; the server works out the cart on its own.
        requestManager.postDataWithToken(url, "", true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String jsonValue) {
                LogUtil.d("请求到的订单信息:" + jsonValue);
                /**
                 * 从服务器请求到的数据
                 * */
                parseOrderConfirm(jsonValue);
                /**
                 * 隐藏加载进度
                 * */
                hideEmptyState();
                setLoadingVisible(false);
            }

            // On failure only the spinner is hidden; all fields and views keep what the last load
            // set.
            @Override
            public void onFailure(HttpException error, String message) {

                setLoadingVisible(false);
            }
        });
    }

    /**
     * Created only when product pictures exist; it reads productPicUrls on every getCount, so
     * refilling the list changes what it shows.
     */
    private ProductIconAdapter productAdapter;

    /**
     * Clears the option lists first, then replaces them with the lists inside the response.
     * Address and installShop are not cleared. So a response without items leaves them as the
     * previous load set them, which is null before any load.
     */
    private void parseOrderConfirm(String jsonValue) {
        //初始化列表新建信息
        if (orderConfirms == null) {
            orderConfirms = new ArrayList<>();
        } else {
            orderConfirms.clear();
        }

        if (receiveWays == null) {
            receiveWays = new ArrayList<>();
        } else {
            receiveWays.clear();
        }
        if (products == null) {
            products = new ArrayList<>();
        } else {
            products.clear();
        }
        if (freights == null) {
            freights = new ArrayList<>();
        } else {
            freights.clear();
        }
        if (paymentTypes == null) {
            paymentTypes = new ArrayList<>();
        } else {
            paymentTypes.clear();
        }
        if (productPicUrls == null) {
            productPicUrls = new ArrayList<>();
        } else {
            productPicUrls.clear();
        }

        /*如果返回的item不为空，则解析item*/
        orderConfirmResult = JsonUtil.fromJson(jsonValue, Result_OrderConfirm.class);

        // fillOrderFields runs only when the response holds at least one confirm entry; otherwise
        // the views keep earlier content.
        if (orderConfirmResult != null && orderConfirmResult.item != null && !orderConfirmResult.item.isEmpty()) {
            orderConfirms = orderConfirmResult.item;

            // Each pass overwrites the shared fields, so with several entries the last one
            // supplies every list, the address and the shop.
            for (int order = 0; order < orderConfirms.size(); order++) {
                address = orderConfirms.get(order).useraddress;
                receiveWays = orderConfirms.get(order).receivewaylist;
                installShop = orderConfirms.get(order).installshop;
                products = orderConfirms.get(order).productlist;
                freights = orderConfirms.get(order).shippingmodellist;
                paymentTypes = orderConfirms.get(order).paymenttypelist;
                orderMoney8 = orderConfirms.get(order).ordermoney8;
                orderMoney51 = orderConfirms.get(order).ordermoney51;
            }

            /*保存商品列表列表中图片的URL到productPicUrls*/
            for (int index = 0; index < products.size(); index++) {
                // Products without a small picture get no icon, so icon positions can differ from
                // product positions.
                if (products.get(index).smallpic != null) {
                    smallPicUrl = products.get(index).smallpic;
                    productPicUrls.add(smallPicUrl);
                }
            }

            // With no pictures the strip is hidden. It is not shown again here on a later load
            // that has pictures.
            if (productPicUrls == null || productPicUrls.size() == 0) {
                horizontalList.setVisibility(View.GONE);
            } else {
                // A new adapter on each load makes the strip rebuild from the refilled URL list.
                productAdapter = new ProductIconAdapter(this);
                horizontalList.setAdapter(productAdapter);
            }
            // Runs after the lists are in place, because every tab and label it sets reads them.
            fillOrderFields();//实例化对象并填值
        }
        // The no-address dialog appears only when there is neither a usable address (null or id 0)
        // nor an install shop.
        if (address == null || address.id == 0) {
            if (installShop != null) {
            } else {
                showNoAddressDialog();
            }
        }
    }

    /**
     * 屏幕中间部分订单内容
     */
    private void inflateContentView() {
        // 订单内容
        orderContentView = View.inflate(App.instance, R.layout.confirm_order_content, null);
        // Injects the @ViewInject fields found in the content layout; those fields are null until
        // this runs.
        ViewUtils.inject(this, orderContentView);
        // Clearing first keeps a single copy of the content in the frame if this runs again.
        contentFrame.removeAllViews();
        contentFrame.addView(orderContentView);
    }

    @Override
    public void onClick(View v) {
        // Stays null for ids without a target screen, e.g. submit, so nothing is started for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_confirm_order_submit:
                /*请求服务器提交订单*/
                submitOrder();
                break;
            case R.id.tv_confirm_order_shop:
                ToastUtil.show(App.instance, "弹出选择安装店对话框");
                // Opens the shop picker for the cart items of this order.
                intent = new Intent(App.instance, Select_Insert_listview.class);
                // Joins cart item ids with commas and no leading comma. Example: items 11 and 12
                // give "11,12".
                String cartItemIds = "";
                for (CommonProduct product : products) {
                    cartItemIds += (cartItemIds.isEmpty() ? "" : ",") + product.cartitemid;
                }
                intent.putExtra("productid", cartItemIds);
                intent.putExtra("tag", true);
                // The chosen shop changes the fees, so the confirm data is reloaded on return.
                reloadOnResume = true;
                break;
            case R.id.ll_confirm_order_info_address_info://用户收货地址
            case R.id.tv_confirm_order_info_address:
                // After picking an address, the screen reloads its confirm data on resume.
                intent = new Intent(App.instance, ReceivingAddressActivity.class);
                reloadOnResume = true;
                break;
            case R.id.tv_confirm_order_invoice_info:
                /**购物单的发票*/
                intent = new Intent(getBaseContext(), InvoiceInfo_Activity.class);
                // The current title is passed to the invoice screen. The new title and type come
                // back through onEventMainThread.
                intent.putExtra("vatinvoicetitle", "" + invoiceTitle);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 提交订单到服务器
     *
     * */
    private void submitOrder() {
/*收货信息*/
        contactName = addressText.getText().toString();
        // The text of the address label is sent as the order's address field.
        orderRequest.setAddress(contactName);
        // The phone is read from the input, not from the saved address.
        contactPhone = contactPhoneEdit.getText().toString();
        orderRequest.setCellphone(contactPhone);
        orderRequest.setInvoicetype(invoiceType);
        orderRequest.setInstallfee(installFee);
        orderRequest.setInstallshopid(installShopId);
        orderRequest.setPaymenttypeid(currentPaymentType);
        remark = "";
        orderRequest.setRemark(remark);
        orderRequest.setReceiveway(currentReceiveWay);

        // The contact name input is sent as the receiving user's name.
        addressDetail = contactNameEdit.getText().toString();
        orderRequest.setSendtousername(addressDetail);
        orderRequest.setShippingmodeid(currentShippingMode);
        orderRequest.setVatinvoicetitle(invoiceTitle);

        // Contact checks apply only when an install shop with a nonzero id is set. Otherwise a
        // non-null address is enough, and nothing further is checked.
        if (installShop != null && installShop.id != 0) {
            if (TextUtils.isEmpty(addressDetail) || TextUtils.isEmpty(contactPhone)) {
                ToastUtil.show(activity, "请输入您的联系方式");
                return;
            } else if (!addressDetail.matches("(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))")) {
                ToastUtil.show(App.instance, "您输入的姓名有误，请核对后重新输入");
                return;
            } else if (!contactPhone.matches("^[1]([0-9]{2})[0-9]{8}$")) {
                ToastUtil.show(App.instance, "您输入的手机号码有误，请核对后重新输入");
                return;
            }
        } else if (address == null) {
            ToastUtil.show(activity, "请选择您的收货地址");
            return;

        }
        // Serialized after every setter above, so the JSON reflects the current screen choices.
        String jsonValue = JsonUtil.toJson(orderRequest);
        LogUtil.d("提交订单:" + jsonValue);
        showLoadingView();

        String submitUrl = BuildInfo.API_BASE_URL + "/Order/AddOrder";
        // Uses the same token-bearing helper as the confirm-data load.
        requestManager.postDataWithToken(submitUrl, jsonValue, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d("订单提交成功:" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // getString throws when "err" is missing; the catch below then leaves the
                    // screen open.
                    String err = object.getString("err");
                    LogUtil.d("flag" + err);
                    Intent intent = null;
                    // Only the text "0" counts as success; any other value shows the server
                    // message and keeps the form.
                    if ("0".equals(err)) {
                        // The order's payment type decides the next screen: online payment opens
                        // the payment activity, anything else the saved-order screen.
                        if (currentPaymentType == onlinePayTypeId) {
                            intent = new Intent(App.instance, OnlinePaymentActivity.class);
                        } else {
                            intent = new Intent(App.instance, SaveOrderSuccess_Activity.class);
                        }
                        // The order id is looked up among the key-value items; if several carry
                        // the key "orderid", the last one wins. If none does, the extra is the
                        // text "null".
                        Result_CommonKeyValueResult resultMessage = JsonUtil.fromJson(json, Result_CommonKeyValueResult.class);
                        String orderid = null;
                        if (resultMessage != null && resultMessage.item != null) {
                            List<CommonKeyValueResult> list = resultMessage.item;
                            for (int index = 0; index < list.size(); index++) {
                                CommonKeyValueResult item = list.get(index);
                                orderid = "orderid".equals(item.key) ? item.value : orderid;
                            }
                        }
                        /**
                         * 传递给下一接面订单号
                         * */
                        intent.putExtra("orderid", "" + orderid);
                        ToastUtil.show(App.instance, "提交成功" + object.getString("msg"));
                    } else {
                        // Clearing the intent makes sure a refused order starts nothing and does
                        // not close the screen.
                        intent=null;
                        ToastUtil.show(App.instance, "" + object.getString("msg"));
                        ToastUtil.show(App.instance, "提交失败,服务器返回的信息:" + object.getString("msg"));
                    }
                    if (intent != null) {
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A missing "err" or "msg" key ends up here; only the stack trace is printed
                    // and no toast is shown.
                    e.printStackTrace();
                }

                // The screen closes only when the order was saved; a refusal keeps the form open.
                hideLoadingView();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                LogUtil.d("订单提交失败:" + message);
                // Every transport failure shows the same timeout message, whatever the actual
                // cause.
                ToastUtil.show(App.instance, "提交失败:请求服务器超时");
                hideLoadingView();
            }
        });
    }

    /**
     * 更新发票类型和发票抬头
     */
    @Subscribe
    public void onEventMainThread(ItemModel item) {
        // With no threadMode given, EventBus calls this on the thread that posted the event. It
        // only stores the values, which submitOrder reads later.
        invoiceTitle = item.getLabel();
        invoiceType = item.getIndex();
        LogUtil.d("eventbus vatinvoicetitle " + invoiceTitle + " invoicetype " + invoiceType);
    }

    /**
     * Left empty; views are set up in initData.
     */
    @Override
    public void initViews() {
    }

    /**
     * Left empty; listeners are bound in initData and fillOrderFields.
     */
    @Override
    public void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded registration in createContentView, so unregistering only happens when
        // this activity is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 200 is handled; other results are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == 200) {
                    // Expects a Serializable Address under "ItemEntity"; the data intent must be
                    // non-null for this code.
                    Address address = (Address) data.getSerializableExtra("ItemEntity");
                    LogUtil.d("返回的地址信息:" + address.id + address.userrealname);
                    addressText.setText("" + address.addressinfo);
                    nameText.setText("" + address.userrealname);
                    infoPhone.setText("" + address.mobile);
                    addressId = address.id;
                    // Only the labels and the request's address id change here. The address field
                    // and the fee amounts stay as they were.
                    orderRequest.setAddressid(addressId);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once, then clears the flag, so an ordinary resume does not refetch.
        if (reloadOnResume) {
            loadOrderConfirm("");
            reloadOnResume = false;
        }
    }

    /**
     * 显示未设置收货地址的提示框
     */
    public void showNoAddressDialog() {
        // Set before the dialog opens, so returning from the new-address screen reloads the
        // confirm data and can find the new address.
        reloadOnResume = true;
        final DialogHelper dialogHelper = DialogHelper.create(hostActivity);
        // Outside taps cannot dismiss the dialog, so one of the two buttons has to be chosen.
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.setMessage("您还没有设置收货地址,请点击确定去设置");
        // 确定按钮
        dialogHelper.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, String view1) {
                // Opens address creation; this screen stays open underneath and reloads on return.
                Intent intent = new Intent(ConfirmOrder_Activity.this, NewAddressActivity.class);
                startActivity(intent);
                dialogHelper.dismiss();
            }
        });
        dialogHelper.addButton("取消", new DialogHelper.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, String view1) {
                dialogHelper.dismiss();
                // Cancelling closes the confirm screen, since an order cannot go ahead without an
                // address or shop.
                finish();
            }
        });
    }

    /**
     * 商品图片横向滚动栏适配器
     */

    class ProductIconAdapter extends BaseAdapter {
        /**
         * Used as the source context of the intent started by an icon click.
         */
        private Context context;

        public ProductIconAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so the count follows the latest
            // parseOrderConfirm.
            if (productPicUrls == null || productPicUrls.size() == 0) {
                return 0;
            }
            return productPicUrls.size();
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses a recycled row through the holder kept in its tag, inflating only when none
            // is given.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.order_icon_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_ordericon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image helper loads the URL into the view; the position indexes productPicUrls,
            // not products.
            requestManager.displayImage(viewHolder.imageView, productPicUrls.get(i));

            /*商品列表*/
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on each bind, so a recycled row gets a fresh one.
                    // Every icon opens the same shop list with the whole confirm response.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, Select_MaintenanceList.ShopList.class);
                    bundle.putSerializable("orderConfirmMode", orderConfirmResult);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's image view so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView imageView;

        }
    }


}
