/*
 * Shows one install-shop order. initData reads the order id from the launching intent, and
 * loadDetail posts it to the InstallOrderDetail endpoint. showDetail parses the JSON reply into
 * orderDetail and binds it to the header texts, four action buttons, a cancel-all link and a
 * product list built by createProductItemView and createPriceSummaryView. Each action either opens
 * another screen or posts to a cancel endpoint, and every successful post calls loadDetail again
 * so the screen is redrawn from the server. The activity is registered with EventBus from onCreate
 * until onDestroy, and onRestart reloads so changes made in screens opened from here appear on
 * return.
 */
package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.order.myorder.MyOrderReturnGoodsActivity;
import com.bm.beimai.activity.user.installshop.InstallOrderBalanceActivity;
import com.bm.beimai.adapter.InstallOrderAdapter;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.passport.model.InstallOrderDetail;
import com.bm.beimai.entity.passport.model.OrderProduct;
import com.bm.beimai.entity.passport.result.Result_InstallOrderDetail;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.LoadingDialog;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 安装订单 订单详情
 */
public class InstallationOrderDetialActivity extends BaseSubActivity {

    @ViewInject(R.id.tv_install_order_detail_payment)
    public TextView paymentText;
    @ViewInject(R.id.tv_install_order_detail_account)
    public TextView accountStatusText;

    @ViewInject(R.id.tv_install_order_detail_payment_method)
    public TextView paymentMethodText;
    @ViewInject(R.id.tv_install_order_detail_receive_method)
    public TextView receiveMethodText;
    @ViewInject(R.id.tv_install_order_detail_install_project)
    public TextView installProjectText;
    @ViewInject(R.id.tv_install_order_detail_install_num)
    public TextView installNumText;
    @ViewInject(R.id.tv_install_order_detail_status)
    public TextView installStatusText;
    @ViewInject(R.id.tv_install_order_detail_complete_time)
    public TextView completeTimeText;
    @ViewInject(R.id.tv_install_order_detail_appointments_time)
    public TextView appointTimeText;

    @ViewInject(R.id.tv_install_order_detail_cancel_all_install)
    public TextView cancelAllText;


    @ViewInject(R.id.tv_install_order_detail_receivetxt)
    public TextView receiveTxt;
    @ViewInject(R.id.tv_install_order_detail_appointtxt)
    public TextView appointTxt;
    @ViewInject(R.id.tv_install_order_detail_pickcartxt)
    public TextView pickCarTxt;
    @ViewInject(R.id.tv_install_order_detail_accounttxt)
    public TextView accountTxt;

    /**
     * Set once in initData from the intent extra. It is reused by onRestart, by the item cancel
     * and return callbacks, and by the type 3 event as the id to reload.
     */
    String orderId;
    /**
     * The last parsed server reply. A later failed request leaves it in place, so showDetail can
     * redraw the old data. loadDetail also checks it to decide whether a loading dialog is needed.
     */
    Result_InstallOrderDetail orderDetail;


    @ViewInject(R.id.tv_name)
    public TextView nameText;
    @ViewInject(R.id.tv_mobile)
    public TextView mobileText;//手机号


    @Override
    public String getPageTitle() {
        return "订单详情";
    }


    @ViewInject(R.id.tv_install_order_detail_order_content)
    public LinearLayout orderContentLayout;
    @ViewInject(R.id.tv_order_detail_ordernum)
    public TextView orderNumText;
    @ViewInject(R.id.tv_order_detail_order_status)
    public TextView orderStatusText;
    @ViewInject(R.id.tv_order_detail_hint)
    public TextView hintText;


    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.installationdetial, null);
    }


    @Override
    public void initViews() {

    }


    /**
     * Registration is guarded by isRegistered because EventBus throws when the same subscriber is
     * registered twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(pageName, "onCreate", "start");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        // The "" prefix always gives a String. When the extra is absent, Java string concatenation
        // yields the text "null", and that text is what gets sent as the id.
        orderId = "" + getIntent().getStringExtra("orderid");
        // The empty state stays up until the first reply reaches showDetail, which calls
        // hideEmptyState before deciding what to show.
        showEmptyState();
        loadDetail(orderId);
    }

    /**
     * Reloading here refreshes the data after returning from the receive-car, balance or
     * return-goods screens launched by this activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadDetail(orderId);

    }

    @Override
    public void initListeners() {

    }


    /**
     * The parameter shadows the orderId field, so callers such as cancelInstallOrder can reload
     * with an id of their own.
     */
    public void loadDetail(String orderId) {
        final LoadingDialog loading = new LoadingDialog(activity);
        // The dialog is shown only before the first usable reply, so refreshes happen silently
        // over the existing content. Both callbacks dismiss it whether or not it was shown.
        if (orderDetail == null || orderDetail.item == null) {//已经存在数据 刷新数据不显示加载框
            loading.showLoading();
        }

        String url = BuildInfo.API_BASE_URL + "/Passport/InstallOrderDetail";
        // The order id is passed through ParamUtil.toParam before being put in the request body.
        String json = new RequestParams().add("orderid", ParamUtil.toParam(orderId)).toString();

        LogUtil.info("InstallOrderDetail " + json);
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("订单详情成功" + result);
                loading.dismiss();
                showDetail(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("订单详情失败" + msg);
                loading.dismiss();
                // Passing "" makes showDetail skip parsing, so the previous orderDetail is
                // redrawn. On a first-load failure orderDetail is still null and the empty state
                // appears.
                showDetail("");
            }
        });

    }

    /**
     * 订单详情数据
     *
     * @param json
     */
    private void showDetail(String json) {
        // Parsing happens only for non-empty input. If the parser returns null, orderDetail
        // becomes null and the empty branch below is taken.
        if (!TextUtils.isEmpty(json)) {
            orderDetail = JsonUtil.fromJson(json, Result_InstallOrderDetail.class);
        }
        hideEmptyState();
        // A null reply, a null item list and an empty item list all lead to the same empty-state
        // screen with the content hidden.
        if (orderDetail == null || orderDetail.item == null || orderDetail.item.isEmpty()) {
            setEmptyVisible(true);
            setContentHidden(true);
            return;
        }
        for (final InstallOrderDetail detail : orderDetail.item) {

            if (detail == null) {
                continue;
            }
            final InstallOrderDetail orderInfo = detail;
            orderNumText.setText("" + orderInfo.orderid);
            orderStatusText.setText("" + orderInfo.orderstatusname);
            // The hint is shown only when the status name is exactly the literal "交易成功" (trade
            // succeeded); any other status hides it.
            if ("交易成功".equals(orderInfo.orderstatusname)) {
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }

            nameText.setText("" + orderInfo.username);
            mobileText.setText("" + orderInfo.telphone);
            paymentText.setText("" + orderInfo.paystatusname);
            accountStatusText.setText("" + orderInfo.accountstatusname);
            paymentMethodText.setText("" + orderInfo.paymenttypename);
            receiveMethodText.setText(orderInfo.receivetypename);

            String str = "";
            // Project names are joined with two spaces after each name. For example, ["A", "B"]
            // gives "A  B  ", and a null list leaves the text empty.
            if (detail.installprojectlist != null) {
                for (String s : detail.installprojectlist) {
                    str += s + "  ";
                }
            }

            installProjectText.setText(str);
            installStatusText.setText("" + orderInfo.orderstatusname);
            completeTimeText.setText("" + orderInfo.finishdate);
            appointTimeText.setText("" + orderInfo.appointdate);


            receiveTxt.setText("" + orderInfo.receivetxt);
            appointTxt.setText("" + orderInfo.appointtxt);
            pickCarTxt.setText("" + orderInfo.pickcartxt);
            accountTxt.setText("" + orderInfo.accounttxt);

            // Each of the four flags follows one rule. A value of 0 greys the button and removes
            // its listener; any other value makes it red with white text and attaches its action.
            // For example, isreceive = 1 enables confirm-receipt.
            if (detail.isreceive == 0) {
                receiveTxt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_check_gray));
                receiveTxt.setTextColor(activity.getResources().getColor(R.color.txt_search_color));
                receiveTxt.setOnClickListener(null);
            } else {
                receiveTxt.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                receiveTxt.setTextColor(activity.getResources().getColor(R.color.white));
                // Confirming receipt opens a dialog with a text input. The positive button sends
                // the typed text as the remark through OrderApi2.updateOrderRemark and reloads the
                // detail only if that call succeeds.
                receiveTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("确认收货" + orderInfo.orderid);

                        final DialogHelper dialog = DialogHelper.create(activity);
                        dialog.setTitle("备注");
                        dialog.setInputVisible(true);
                        dialog.addPositiveButton("确定收货", new DialogHelper.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View v, String s) {
                                OrderApi2.withActivity(activity).updateOrderRemark("" + orderInfo.orderid, s, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        ToastUtil.show(activity, "确认收货成功");
                                        loadDetail(orderId);
                                    }

                                    @Override
                                    public void onFailure(String data) {
                                        ToastUtil.show(activity, "连接服务器失败");
                                    }
                                });
                                // The dialog closes as soon as the request is started, without
                                // waiting for its result.
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("取消", null);
                    }

                });
            }
            if (detail.isappoint == 0) {
                appointTxt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_check_gray));
                appointTxt.setTextColor(activity.getResources().getColor(R.color.txt_search_color));
                appointTxt.setOnClickListener(null);
            } else {
                appointTxt.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                appointTxt.setTextColor(activity.getResources().getColor(R.color.white));
                appointTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("预约到店");
                        // A temporary InstallOrderAdapter is built with null data only to reuse
                        // its appointment picker. The picker is given appointTimeText and this
                        // order's id.
                        new InstallOrderAdapter(activity, null).showAppointmentPicker(appointTimeText, activity, "" + orderInfo.orderid);
                    }
                });
            }
            if (detail.ispickcar == 0) {
                pickCarTxt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_check_gray));
                pickCarTxt.setTextColor(activity.getResources().getColor(R.color.txt_search_color));
                pickCarTxt.setOnClickListener(null);
            } else {
                pickCarTxt.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                pickCarTxt.setTextColor(activity.getResources().getColor(R.color.white));
                pickCarTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("接车");
                        // The receive-car screen reads the order id under the key "orderid".
                        Intent intent = new Intent(activity, MyOrder_ReceiveCar.class);
                        intent.putExtra("orderid", "" + orderInfo.orderid);
                        activity.startActivity(intent);
                    }
                });
            }
            if (detail.isaccount == 0) {
                accountTxt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_check_gray));
                accountTxt.setTextColor(activity.getResources().getColor(R.color.txt_search_color));
                accountTxt.setOnClickListener(null);
            } else {
                accountTxt.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                accountTxt.setTextColor(activity.getResources().getColor(R.color.white));
                accountTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(pageName, "InitProductViewData", "orderid=" + orderInfo.orderid + " paidprice=" + orderInfo.paidprice);
                        Intent intent = new Intent(activity, InstallOrderBalanceActivity.class);
                        // The balance screen uses the key "order_id", not the "orderid" key used
                        // by the other screens launched here.
                        intent.putExtra("order_id", "" + orderInfo.orderid);
                        // The balance screen receives the amount still due under "amount_payable".
                        intent.putExtra("amount_payable", orderInfo.orderamount - orderInfo.paidprice);
                        activity.startActivity(intent);
                    }
                });
            }
            // Cancel-all is hidden entirely when its flag is 0, rather than greyed out like the
            // four action buttons.
            if (detail.iscancelall == 0) {
                cancelAllText.setVisibility(View.GONE);
            } else {
                cancelAllText.setVisibility(View.VISIBLE);
                cancelAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("取消全部安装");
                        final DialogHelper dialog = new DialogHelper(activity);
                        dialog.setTitle("确定取消全部安装?");
                        dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View v, String s) {
                                // cancelInstallOrder dismisses this dialog itself before sending
                                // the request.
                                cancelInstallOrder("" + orderInfo.orderid, dialog);
                            }
                        });
                        dialog.addButton("取消", null);
                    }
                });
            }


            // Clearing before adding keeps each reload from duplicating product rows and summary
            // blocks.
            orderContentLayout.removeAllViews();


            List<OrderProduct> orderproductlist = detail.installproduct;

            if (orderproductlist != null && !orderproductlist.isEmpty()) {
                for (final OrderProduct product : orderproductlist) {

                    if (product == null) {
                        continue;
                    }

                    View itemLayout = createProductItemView(detail, product);
                    orderContentLayout.addView(itemLayout);
                }
            }
            // The summary block is appended after the products even when the product list is null
            // or empty.
            orderContentLayout.addView(createPriceSummaryView(detail));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds one car-model block headed by detail.carmodel and fills it with a row for the given
     * product. The counter loop runs exactly once, for i = 0, so each call adds a single product
     * row.
     */
    public View createProductItemView(final InstallOrderDetail detail, final OrderProduct product) {
        View rootView = View.inflate(activity, R.layout.order_state_car_model_item, null);
        TextView carnameText = (TextView) rootView.findViewById(R.id.tv_carname);
        carnameText.setText("" + detail.carmodel);

        LinearLayout productContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_state_car_model_content);

        for (int i = 0; i < 1; i++) {

            View productLayout = View.inflate(activity, R.layout.installation_detial_product_item, null);
            final ImageView tagImage = (ImageView) productLayout.findViewById(R.id.iv_installation_detail_product_tagimg);
            final ImageView imageView = (ImageView) productLayout.findViewById(R.id.iv_installation_detail_product_item_img);
            // The product image address is handed to the inherited bitmapUtils for display in the
            // row's image view.
            bitmapUtils.display(imageView, "" + product.image);
            TextView productnameText = (TextView) productLayout.findViewById(R.id.tv_installation_detail_product_name);
            productnameText.setText("" + product.productname);
            TextView sellpriceText = (TextView) productLayout.findViewById(R.id.tv_installation_detail_product_price);
            sellpriceText.setText("" + ParamUtil.formatPrice(product.saleprice));
            TextView countText = (TextView) productLayout.findViewById(R.id.tv_installation_detail_product_num);
            countText.setText("x" + product.productnum);


            TextView productIdText = (TextView) productLayout.findViewById(R.id.tv_install_order_product_id);
            productIdText.setText("" + product.productid);

            TextView shizhengText = (TextView) productLayout.findViewById(R.id.tv_install_order_detail_parts);
            // The parts field shows the product's caryear value.
            shizhengText.setText("" + product.caryear);

            TextView skuText = (TextView) productLayout.findViewById(R.id.tv_install_order_detail_part_num);
            // The cast selects the Object overload of ParamUtil.toParam for the sku.
            skuText.setText("" + ParamUtil.toParam((Object) product.sku));


            TextView installNumText = (TextView) productLayout.findViewById(R.id.tv_install_order_detail_install_num);
            installNumText.setText("" + product.installnum);//安装数量


            //取消安装
            TextView cancelInstallText = (TextView) productLayout.findViewById(R.id.tv_install_order_detail_cancel_install);
            // Both the cancel and return flags only toggle visibility, and their listeners are
            // attached regardless. A view set to GONE cannot be clicked, so a flag of 0 disables
            // the action.
            if (product.iscancel == 0) {
                cancelInstallText.setVisibility(View.GONE);
            } else {
                cancelInstallText.setVisibility(View.VISIBLE);
            }

            //退货
            TextView refundText = (TextView) productLayout.findViewById(R.id.tv_install_order_detail_refund);
            if (product.isreturn == 0) {
                refundText.setVisibility(View.GONE);
            } else {
                refundText.setVisibility(View.VISIBLE);
            }


            cancelInstallText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DialogHelper dialog = new DialogHelper(activity);
                    dialog.setTitle("确定取消安装?");
                    dialog.addPositiveButton("确定", new DialogHelper.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(View v, String s) {
                            // Cancellation is keyed by the order item id, not the product id, so a
                            // single row can be cancelled on its own.
                            cancelInstallItem("" + product.itemid, dialog);
                        }
                    });
                    dialog.addButton("取消", null);
                }
            });

            refundText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return screen gets the product, stock and item ids plus the quantity as
                    // strings. The order id comes from the enclosing detail, and isInstallShop =
                    // true marks the request as coming from an install-shop order.
                    Intent intent = new Intent(activity, MyOrderReturnGoodsActivity.class);
                    intent.putExtra("prodid", "" + product.productid);
                    intent.putExtra("orderid", "" + detail.orderid);//安装网点 orderid
                    intent.putExtra("stockid", "" + product.stockid);
                    intent.putExtra("isInstallShop", true);//标记是否是安装门店订单 true 安装订单
                    intent.putExtra("orderitemid", "" + product.itemid);
                    intent.putExtra("pronum", "" + product.productnum);
                    activity.startActivity(intent);
                }
            });


            if (i == 3) {
                productLayout = View.inflate(activity, R.layout.order_state_product_more_item, null);
                i = 100;
            }
            // The row goes into the inner content layout of the car-model block, not directly into
            // orderContentLayout.
            productContentLayout.addView(productLayout);

        }


        return rootView;

    }

    /**
     * Builds the totals block for one detail item. Every amount is passed through ParamUtil.formatPrice
     * and prefixed with the yuan sign.
     */
    public View createPriceSummaryView(InstallOrderDetail detail) {
        View rootView = View.inflate(activity, R.layout.installation_detial_product_count_item, null);
        //商品总价
        TextView productCountText = (TextView) rootView.findViewById(R.id.tv_installation_detail_product_count);
        productCountText.setText("￥" + ParamUtil.formatPrice(detail.producttotal));
        //安装费
        TextView installfeeCountText = (TextView) rootView.findViewById(R.id.tv_installation_detail_installfee_count);
        installfeeCountText.setText("￥" + ParamUtil.formatPrice(detail.installfee));
        //运费
        TextView freightCountText = (TextView) rootView.findViewById(R.id.tv_installation_detail_freight_count);
        freightCountText.setText("￥" + ParamUtil.formatPrice(detail.transferprice));

        //总计
        TextView orderCountText = (TextView) rootView.findViewById(R.id.tv_installation_detail_order_count);
        // This orderamount, together with paidprice, is what the balance button subtracts to
        // compute the amount still due.
        orderCountText.setText("￥" + ParamUtil.formatPrice(detail.orderamount));
        //已付
        TextView hastopay = (TextView) rootView.findViewById(R.id.tv_installation_detail_hastopay);
        hastopay.setText("￥" + ParamUtil.formatPrice(detail.paidprice));

        //应收
        TextView accountReceivableText = (TextView) rootView.findViewById(R.id.tv_installation_detail_account_receivable);
        accountReceivableText.setText("￥" + ParamUtil.formatPrice(detail.shouldamount));
        //到账
        TextView beimaiReceiptedText = (TextView) rootView.findViewById(R.id.tv_installation_detail_beimai_receipted);
        beimaiReceiptedText.setText("￥" + ParamUtil.formatPrice(detail.receiveamount));
        //佣金
        TextView beimaiCountText = (TextView) rootView.findViewById(R.id.tv_installation_detail_brokerage_count);
        beimaiCountText.setText("￥" + ParamUtil.formatPrice(detail.profit));


        return rootView;
    }

    /**
     * 取消订单
     */
    private void cancelInstallOrder(final String orderid, DialogHelper dialog) {
        // Posts the whole-order cancel. The confirmation dialog closes first, and the base-class
        // loading indicator, separate from loadDetail's LoadingDialog, covers the request.
        final String url = BuildInfo.API_BASE_URL + "/Passport/InstallOrderCancel";
        String json = new RequestParams().add("orderid", ParamUtil.toParam(orderid)).toString();
        if (dialog != null) {
            dialog.dismiss();
        }
        showLoading();
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("取消成功" + result);
                ToastUtil.show(activity, "取消成功");
                // The reload runs with the id passed in. Because orderDetail already holds data,
                // loadDetail shows no second dialog before hideLoading runs.
                loadDetail(orderid);
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(activity, R.string.request_failure);
                LogUtil.d("取消失败" + msg);
                hideLoading();
            }
        });
    }

    /**
     * 取消安装订单的单条数据
     */
    private void cancelInstallItem(final String orderItemId, DialogHelper dialog) {
        // Same flow as cancelInstallOrder but sends one order item id. A successful cancel reloads
        // the field orderId, because the item id cannot identify the order.
        final String url = BuildInfo.API_BASE_URL + "/Passport/InstallOrderItemCancel";
        String json = new RequestParams().add("orderitemid", ParamUtil.toParam(orderItemId)).toString();
        if (dialog != null) {
            dialog.dismiss();
        }
        showLoading();
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("取消成功" + result);
                ToastUtil.show(activity, "取消成功");
                loadDetail(orderId);
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("取消失败" + msg);
                hideLoading();
                // The failure toast here uses the application context, while the other toasts use
                // the activity.
                ToastUtil.show(getApplicationContext(), R.string.request_failure);
            }
        });
    }


    /**
     * Builds a body with the item id, the reason (through the Object overload of toParam, prefixed
     * with "") and the count. Success shows a toast and reloads; failure is only logged and the
     * user sees nothing.
     */
    private void returnGoods(String orderItemId, String strReason, int iCount) {
        String url = BuildInfo.API_BASE_URL + "/Passport/InstallOrderReturnGoods";

        String json = new RequestParams().add("orderitemid", ParamUtil.toParam(orderItemId))
                .add("strreason", "" + ParamUtil.toParam((Object) strReason))
                .add("icount", ParamUtil.toParam(iCount))
                .toString();

        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("退货成功" + result);
                ToastUtil.show(activity, "退货成功");
                loadDetail(orderId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("退货失败" + msg);
            }
        });
    }


    @Override
    @Subscribe
    public void onEventMainThread(OrderEvent event) {
        // Event type 3 reloads the current order, type 4 closes the screen, and every other type
        // is ignored.
        switch (event.type) {
            case 3:
                loadDetail(orderId);
                break;
            case 4:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(pageName, "onDestroy", "start");
        // The guard mirrors the one in onCreate, so unregistering never runs for a subscriber that
        // is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
