/*
 * Binds a list of OrderSearch records to list rows that show each order's date, id, status,
 * freight and total, and builds nested views for the order's suborders, their car models and their
 * products each time a row is bound. getView reuses a ViewHolder, clears the car-model container
 * and refills it through addCarModelViews, which adds product or "more" views for each car model
 * and then one money view for the suborder. Flags on the order's bigstatus and on each item's
 * smallstatus decide which action labels appear. Clicks open other activities with ids as string
 * extras, load refusal reasons through OrderApi2, or post a confirm-receipt request that reports
 * success with two OrderEvent posts. The one Activity inflates every view, starts every screen and
 * hosts toasts and dialogs.
 */
package com.bm.beimai.adapter;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.OnlinePaymentActivity;
import com.bm.beimai.activity.order.CancelOrderActivity;
import com.bm.beimai.activity.order.MyOrder_Product_Activity;
import com.bm.beimai.activity.order.myorder.MyOrderDetialActivity;
import com.bm.beimai.activity.order.myorder.MyOrderFillReturnGoodsInfo;
import com.bm.beimai.activity.order.myorder.MyOrderReturnGoodsActivity;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.entity.base.Result_CommonStrPara;
import com.bm.beimai.entity.passport.model.BuyOrderBigInfo;
import com.bm.beimai.entity.passport.model.BuyOrderSmallInfo;
import com.bm.beimai.entity.passport.model.OrderCarModel;
import com.bm.beimai.entity.passport.model.OrderItem;
import com.bm.beimai.entity.passport.model.OrderSearch;
import com.bm.beimai.entity.passport.model.OrderSo;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public class PersonalOrderAdapter extends BaseAdapter {
    private static final String TAG = "PersonalOrderAdapter";
    /**
     * Context for every View.inflate call, toast and dialog, and the component that starts each
     * target screen.
     */
    private Activity             activity;
    /**
     * Kept as the caller's list reference, not a copy. Click handlers read it again by row
     * position when they fire.
     */
    private List<OrderSearch>    orders;

    public PersonalOrderAdapter(Activity activity, List<OrderSearch> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so no row is requested and getItem is never
        // called on a null list.
        if (orders == null || orders.isEmpty() || orders == null) {
            return 0;
        }
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the OrderSearch at that position. The position must be below getCount.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holde = null;
        // Inflates the row and looks up its views only when there is no recycled view. The holder
        // is stored as the tag and read back for recycled rows.
        if (convertView == null) {
            holde = new ViewHolder();
            convertView = View.inflate(activity, R.layout.order_state_item, null);
            holde.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holde.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
            holde.orderState = (TextView) convertView.findViewById(R.id.order_state);
            holde.orderTotal = (TextView) convertView.findViewById(R.id.order_total);
            holde.freight = (TextView) convertView.findViewById(R.id.tv_freight);
            holde.totalPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
            holde.carModelContent = (LinearLayout) convertView
                    .findViewById(R.id.ll_order_status_carmodel_content);
            holde.carModelBottom = (LinearLayout) convertView
                    .findViewById(R.id.ll_order_status_carmodel_bottom);
            holde.allCancel = (TextView) convertView.findViewById(R.id.tv_order_status_carmodel_isallcancel);
            holde.allPay = (TextView) convertView.findViewById(R.id.tv_order_status_carmodel_isallpay);
            holde.allDelete = (TextView) convertView.findViewById(R.id.tv_order_status_carmodel_isalldel);
            holde.refund = (TextView) convertView.findViewById(R.id.tv_order_status_carmodel_isrefund);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolder) convertView.getTag();
        }

        holde.orderTime.setText(orders.get(position).adddate);
        holde.orderNumber.setText(orders.get(position).orderid + "");
        try {
            // Uses the order-level statustext first. When it is empty, the status falls back to
            // istatuename of the first item of the first car model of the first suborder.
            String statusStr = orders.get(position).statustext;
            if (TextUtils.isEmpty(statusStr)) {
                statusStr = orders.get(position).ordersolist.get(0).carmodellist
                        .get(0).orderitem.get(0).smallstatus.istatuename;
            }
            holde.orderState.setText(statusStr + "");
            LogUtil.d("订单状态" + "" + statusStr);
        } catch (Exception e) {
            holde.orderState.setText("");
        }

        // A negative freight is shown as the fixed text ￥0.00. Zero or positive amounts go through
        // ParamUtil.formatPrice with no prefix added here.
        if (orders.get(position).freight < 0) {
            holde.freight.setText("￥" + "0.00");
        } else {
            holde.freight.setText("" + ParamUtil.formatPrice(orders.get(position).freight));
        }

        holde.totalPrice.setText("" + ParamUtil.formatPrice(orders.get(position).ordertotal));

        // Same element as orders.get(position). Its bigstatus drives the bottom action bar and its
        // suborder list fills the content area.
        final OrderSearch order = orders.get(position);
        // ----------------------填充车型列表------------------------------------
        BuyOrderBigInfo bigInfo = order.bigstatus;
        List<OrderSo> ordersoList = order.ordersolist;

        // 可能有多个车型
        holde.carModelContent.removeAllViews();

        // The container was emptied just before this because rows are recycled. Without that, a
        // reused row would keep the suborder views of the order it showed before.
        if (ordersoList != null && !ordersoList.isEmpty()) {

            // 只有一个子订单时不显示子订单号
            switch (ordersoList.size()) {
                // Reached for two or more suborders. Each suborder gets a title numbered from 1,
                // then its car models. For example, the suborder at index 1 gets the title "子订单2:"
                // followed by its soid.
                default:    // 多个子订单时，每个子订单前添加子订单号
                    for (int i = 0; i < ordersoList.size(); i++) {
                        OrderSo orderso = ordersoList.get(i);
                        View suborderView = createSuborderTitleView(i, orderso.soid + "", "XXX仓库");
                        holde.carModelContent.addView(suborderView);
                        addCarModelViews(orders.get(position).orderid + "", holde.carModelContent, orderso, position, orders.get(position).installfee, bigInfo);
                    }
                    break;
                // A single suborder is drawn without a title. The loop runs once.
                case 1:
                    for (int i = 0; i < ordersoList.size(); i++) {
                        OrderSo orderso = ordersoList.get(i);
                        addCarModelViews(orders.get(position).orderid + "", holde.carModelContent, orderso, position, orders.get(position).installfee, bigInfo);
                    }
                    break;
            }
        }
        // Becomes true if any of the cancel, pay or refund labels is made visible. The bottom bar
        // is shown only in that case.
        boolean showBottomBar = false;
        // -------------------订单操作显示----------------------
        if (null != bigInfo) {
            // The click reads the order again by position and passes paidprice > 0 as the paid
            // flag. A paidprice of 0 opens the cancel screen as unpaid.
            if (1 == bigInfo.isallcancel) {    //全部取消
                showBottomBar = true;
                holde.allCancel.setVisibility(View.VISIBLE);
                holde.allCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        openCancelOrder(orders.get(position).orderid + "", orders.get(position).paidprice > 0);
                    }
                });
            } else {
                holde.allCancel.setVisibility(View.GONE);
            }
            // The delete label is always hidden, whatever bigstatus holds.
            holde.allDelete.setVisibility(View.GONE);

            if (1 == bigInfo.isallpay) {
                showBottomBar = true;
                holde.allPay.setVisibility(View.VISIBLE);
                holde.allPay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The payment screen gets the order id as a string extra, plus
                        // isFromOrderList set to true.
                        Intent intent = new Intent(activity, OnlinePaymentActivity.class);
                        intent.putExtra("orderid", orders.get(position).orderid + "");
                        intent.putExtra("isFromOrderList", true);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holde.allPay.setVisibility(View.GONE);
            }

            // The refund label is only shown or hidden here. No click listener is attached to it.
            if (1 == bigInfo.isrefund) {
                showBottomBar = true;
                holde.refund.setVisibility(View.VISIBLE);
            } else {
                holde.refund.setVisibility(View.GONE);
            }
            if (showBottomBar) {
                holde.carModelBottom.setVisibility(View.VISIBLE);
            } else {
                holde.carModelBottom.setVisibility(View.GONE);
            }
        } else {
            // Without bigstatus the whole bottom bar is hidden, so no action label in it can be
            // seen, whatever state a recycled row left them in.
            holde.carModelBottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * For each car model, inflates a block with its name and its product rows, and adds the block
     * only when the model's item list is non-null. After all models, appends one money view for
     * this suborder. A null or empty carmodellist adds nothing at all, not even the money view.
     */
    private void addCarModelViews(final String orderid, LinearLayout carModelContent, final OrderSo order, final int position, final double installFee, BuyOrderBigInfo bigInfo) {
        List<OrderCarModel> carmodellist = order.carmodellist;
        if (null != carmodellist && !carmodellist.isEmpty()) {
            for (OrderCarModel orderCarModel : carmodellist) {
                // 车型
                View carModelView = View.inflate(activity, R.layout.order_state_car_model_item, null);
                TextView carName = (TextView) carModelView.findViewById(R.id.tv_carname);
                LinearLayout product_content = (LinearLayout) carModelView.findViewById(R.id.ll_order_state_car_model_content);
                carName.setText(orderCarModel.name + "");

                List<OrderItem> orderItems = orderCarModel.orderitem;
                if (null != orderItems) {

                    product_content.removeAllViews();
                    // 商品的显示位置为该车型下
                    for (int i2 = 0; i2 < orderItems.size(); i2++) {
                        View proView;
                        final OrderItem item = orderItems.get(i2);
                        // At most three product rows are shown per car model. The fourth item
                        // becomes a single "more" row, and setting i2 to the size ends the loop
                        // after that row is added. For example, 5 items give 3 product rows plus 1
                        // more row, while 3 items give just 3 product rows.
                        if (i2 < 3) {
                            proView = createProductView(orderid, item, order, installFee);
                        } else {
                            proView = createMoreView(order);
                            i2 = orderItems.size();
                        }

                        // Each child row, product or more, opens the order detail for this order
                        // and suborder when tapped.
                        proView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openOrderDetail(orderid, order.soid + "");
                            }
                        });
                        product_content.addView(proView);
                    }

                    carModelContent.addView(carModelView);
                }
            }
            View sub_money_view = createSuborderMoneyView(orderid, order, position, bigInfo);
            carModelContent.addView(sub_money_view);
        }
    }


    /**
     * 打开订单详情
     */
    private void openOrderDetail(String orderid, String soid) {
        // The order and suborder ids are passed as string extras under orderid and soid.
        Intent intent = new Intent(activity, MyOrderDetialActivity.class);
        intent.putExtra("orderid", orderid + "");
        intent.putExtra("soid", soid + "");
        activity.startActivity(intent);
    }

    private View createMoreView(final OrderSo order) {
        // Inflates the row that stands for the remaining items of a car model. Its listener shows
        // a toast with the suborder id.
        View more = View.inflate(activity, R.layout.order_state_product_more_item, null);
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(activity, "当前子订单号:" + order.soid);
            }
        });
        return more;
    }

    /**
     * 子订单编号项
     */
    private View createSuborderTitleView(int i, String soid, String warehouse) {
        // The title reads "子订单" plus the 1-based index and the soid.
        View sub_title = View.inflate(activity, R.layout.order_state_suborder_title, null);
        TextView sub_title_txt = (TextView) sub_title.findViewById(R.id.tv_order_state_suborder_title);
        sub_title_txt.setText("子订单" + (i + 1) + ":" + soid);
        TextView sub_warehouse = (TextView) sub_title.findViewById(R.id.tv_order_state_suborder_warehouse);
        sub_warehouse.setText("来自:" + warehouse);
        // INVISIBLE rather than GONE, so the warehouse line keeps its space in the layout while
        // its text stays hidden.
        sub_warehouse.setVisibility(View.INVISIBLE);
        return sub_title;
    }

    /**
     * 子订单中显示的每个商品
     */
    private View createProductView(final String orderid, final OrderItem item, final OrderSo order, final double installFee) {
        // Product image comes from smallpic through ImageDownloader. An empty or null smallpic
        // shows the logo drawable instead.
        View product = View.inflate(activity, R.layout.order_state_single_product_item, null);
        ImageView proImg = (ImageView) product.findViewById(R.id.titleimage);
        if (!TextUtils.isEmpty(item.smallpic)) {
            ImageDownloader.getInstance().displayImage(item.smallpic, proImg);
        } else {
            proImg.setImageResource(R.drawable.logo);
        }
        TextView tv_install_price = (TextView) product.findViewById(R.id.tv_install_price);
        // The install fee is the order-level installfee passed down from getView, so every product
        // row of the order shows the same amount.
        tv_install_price.setText("￥" + ParamUtil.formatPrice(installFee));

        TextView proName = (TextView) product.findViewById(R.id.title);
        proName.setText(item.prodname + "");
        TextView proPrice = (TextView) product.findViewById(R.id.tv_price);
        proPrice.setText("￥" + ParamUtil.formatPrice(item.price));
        TextView proNum = (TextView) product.findViewById(R.id.tv_num);
        proNum.setText("*" + item.prodnum);

        final TextView refundStatus = (TextView) product.findViewById(R.id.tv_order_status_refund);
        // Hidden by default. It stays hidden when the item is not cancelled and no return flag
        // below is 1.
        refundStatus.setVisibility(View.GONE);
        // isinstall is turned into text and parsed as an int. Only a value of 0 hides the install
        // block.
        if (Integer.parseInt(item.isinstall + "") == 0) {
            LinearLayout ll_my_ordercar_data_isinstall = (LinearLayout) product.findViewById(R.id.ll_my_ordercar_data_isinstall);
            ll_my_ordercar_data_isinstall.setVisibility(View.GONE);
        }

        // The first matching flag wins, checked in this order: cancelled, return applied, return
        // info to write, application pending, awaiting refund, refused. For example,
        // isshreturngood = 1 with isshreturngood2 = 1 shows the refusal label with its reason
        // dialog. isshreturngood = 1 with isshreturngood2 = 0 shows the apply label that opens the
        // return screen.
        if (1 == item.iscancel) {
            refundStatus.setText("已取消或退货");
            refundStatus.setVisibility(View.VISIBLE);
        } else {
            // Every branch from here on reads item.smallstatus without a null check, so a
            // non-cancelled item must carry a smallstatus.
            if (1 == item.smallstatus.isshreturngood) {    //是否申请退货
                if (1 == item.smallstatus.isshreturngood2) {    //是否被拒绝
                    refundStatus.setText("审核不通过");
                    refundStatus.setVisibility(View.VISIBLE);
                    refundStatus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRejectDialog(orderid, order.soid + "", item.prodid + "", item.prodnum + "");
                        }
                    });
                } else {
                    refundStatus.setText("申请退换货");
                    refundStatus.setVisibility(View.VISIBLE);
                    refundStatus.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The return screen gets the product, order, stock, warehouse and
                            // suborder ids and the quantity, all as string extras.
                            Intent intent = new Intent(activity, MyOrderReturnGoodsActivity.class);
                            intent.putExtra("prodid", item.prodid + "");
                            intent.putExtra("orderid", orderid + "");
                            intent.putExtra("stockid", item.stockid + "");
                            intent.putExtra("houseid", item.warehouseid + "");
                            intent.putExtra("soid", order.soid + "");
                            intent.putExtra("pronum", item.prodnum + "");
                            activity.startActivity(intent);
                        }
                    });
                }

            } else if (1 == item.smallstatus.isshwritereturn) {    //是否写退货信息
                refundStatus.setText("添写退换货信息");
                refundStatus.setVisibility(View.VISIBLE);
                refundStatus.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // The return-info screen receives only the product id and the order id.
                        Intent intent = new Intent(activity, MyOrderFillReturnGoodsInfo.class);
                        intent.putExtra("prodid", item.prodid + "");
                        intent.putExtra("orderid", orderid + "");
                        activity.startActivity(intent);
                    }
                });
            } else if (1 == item.smallstatus.isshreturngood1) {    //申请中
                // The pending and awaiting-refund states are labels only. Neither gets a click
                // listener.
                refundStatus.setText("申请中");
                refundStatus.setVisibility(View.VISIBLE);
            } else if (1 == item.smallstatus.isshwritereturn1) {    //等待退款
                refundStatus.setText("等待退款");
                refundStatus.setVisibility(View.VISIBLE);
            } else if (1 == item.smallstatus.isshreturngood2) { // 申请失败
                refundStatus.setText("审核不通过");
                refundStatus.setVisibility(View.VISIBLE);
                refundStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRejectDialog(orderid, order.soid + "", item.prodid + "", item.prodnum + "");
                    }
                });
            }
        }
        return product;
    }

    /**
     * 显示退货申请被拒绝的原因
     */
    private void showRejectDialog(final String orderId, final String soid, final String productId, final String prodnum) {
        // Loads the refusal reasons for one product of a suborder. A dialog is built only when the
        // parsed result and its item list are both non-null.
        OrderApi2.withActivity(activity).loadNotReturnReason(orderId, soid, productId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Result_CommonStrPara reason = JsonUtil.fromJson(result, Result_CommonStrPara.class);
                if (null != reason && null != reason.item) {
                    String reasons = "";
                    // Joins the str values with no separator, so the reasons "A" and "B" become
                    // "AB".
                    for (int i = 0; i < reason.item.size(); i++) {
                        reasons += reason.item.get(i).str;
                    }
                    final DialogHelper helper = new DialogHelper(activity);
                    helper.setTitle("审核不通过的原因");
                    helper.setMessage(reasons);
                    helper.addPositiveButton("确定", null);
                    // Besides the plain confirm button, this button reopens the return screen and
                    // then dismisses the dialog. It passes the product, order and suborder ids and
                    // the quantity, but no stock or warehouse id.
                    helper.addButton("重新发起申请", new DialogHelper.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(View v, String text) {
                            Intent intent = new Intent(activity, MyOrderReturnGoodsActivity.class);
                            intent.putExtra("prodid", productId + "");
                            intent.putExtra("orderid", orderId + "");
                            intent.putExtra("soid", soid + "");
                            intent.putExtra("pronum", prodnum + "");
                            activity.startActivity(intent);
                            helper.dismiss();
                        }
                    });
                }
            }

            // A failed request does nothing, so the user sees no dialog and no message.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 子订单总价项
     */
    private View createSuborderMoneyView(final String orderid, final OrderSo order, final int position, BuyOrderBigInfo bigInfo) {
        // Builds the footer of one suborder with its total and the receipt and review actions.
        View sub_money_view = View.inflate(activity, R.layout.order_state_suborder_money, null);
        TextView sub_total_title = (TextView) sub_money_view.findViewById(R.id.tv_order_state_suborder_total_title);
        TextView suborder_total_price = (TextView) sub_money_view.findViewById(R.id.tv_order_state_suborder_total_price);

        TextView tv_orders_tatus_suborder_isjyreceptgood = (TextView) sub_money_view.findViewById(R.id.tv_orders_tatus_suborder_isjyreceptgood);
        TextView tv_orders_tatus_suborder_isjyyuyueinstall = (TextView) sub_money_view.findViewById(R.id.tv_orders_tatus_suborder_isjyyuyueinstall);
        TextView tv_orders_tatus_suborder_isjyevaluation = (TextView) sub_money_view.findViewById(R.id.tv_orders_tatus_suborder_isjyevaluation);
        TextView tv_orders_tatus_suborder_isztgenzong = (TextView) sub_money_view.findViewById(R.id.tv_orders_tatus_suborder_isztgenzong);


        // The label depends on how many suborders the whole order has: 1 gives "订单总价", more gives
        // "子订单总价". The amount itself is always this suborder's sototal.
        if (orders.get(position).ordersolist.size() == 1) {
            sub_total_title.setText("订单总价");
        } else {
            sub_total_title.setText("子订单总价");
        }

        suborder_total_price.setText("￥" + ParamUtil.formatPrice(order.sototal));
        // The confirm-receipt and review actions for the whole suborder are driven by the status
        // of the first item of the first car model. When that model has no items, neither action
        // is shown.
        List<OrderItem> firstItems = order.carmodellist.get(0).orderitem;
        // carmodellist is non-empty here because addCarModelViews calls this method only after
        // checking it.
        BuyOrderSmallInfo smallInfo = (null == firstItems || firstItems.isEmpty()) ? null : firstItems.get(0).smallstatus;
        // Tapping opens a dialog with a confirm button and a cancel button. Confirm sends
        // confirmReceipt for this order and suborder, then dismisses the dialog.
        if (null != smallInfo && 1 == smallInfo.isjyreceptgood) {    //是否收货
            tv_orders_tatus_suborder_isjyreceptgood.setVisibility(View.VISIBLE);
            tv_orders_tatus_suborder_isjyreceptgood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogHelper dialog = DialogHelper.create(activity);
                    dialog.setTitle("确定收货");
                    dialog.addPositiveButton("确定收货", new DialogHelper.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(View v, String text) {
                            confirmReceipt(orderid, order.soid + "");
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("取消", null);
                }
            });
        } else {
            tv_orders_tatus_suborder_isjyreceptgood.setVisibility(View.GONE);
        }
        // The install-booking action is always hidden, as is the tracking action further down.
        tv_orders_tatus_suborder_isjyyuyueinstall.setVisibility(View.GONE);
        if (null != smallInfo && 1 == smallInfo.isjyevaluation) {    //商品评论

            tv_orders_tatus_suborder_isjyevaluation.setVisibility(View.VISIBLE);
            tv_orders_tatus_suborder_isjyevaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The review screen gets the order id and the suborder id as string extras.
                    Intent intent = new Intent(activity, MyOrder_Product_Activity.class);
                    intent.putExtra("orderid", orderid + "");
                    intent.putExtra("soid", order.soid + "");
                    activity.startActivity(intent);
                }
            });
        } else {
            tv_orders_tatus_suborder_isjyevaluation.setVisibility(View.GONE);
        }
        tv_orders_tatus_suborder_isztgenzong.setVisibility(View.GONE);
        return sub_money_view;
    }

    /**
     * 跳到取消订单
     *
     * @param orderid 订单id
     * @param isPaid  是否已支付
     */
    private void openCancelOrder(String orderid, boolean isPaid) {
        // is_pay is a boolean extra computed by the caller from paidprice > 0.
        Intent intent = new Intent(activity, CancelOrderActivity.class);
        intent.putExtra("orderid", orderid + "");
        intent.putExtra("is_pay", isPaid);
        activity.startActivity(intent);
    }

    /**
     * Caches a row's child views at inflation so that a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView orderTime;
        public TextView orderNumber;
        public TextView orderState;
        public TextView orderTotal;
        public TextView freight;
        public TextView totalPrice;
        public LinearLayout carModelContent;
        public LinearLayout carModelBottom;
        public TextView allCancel;
        public TextView allPay;
        public TextView allDelete;
        public TextView refund;
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderid, String soid) {
        // Posts the order id and suborder id to this path under the API base URL through
        // postDataWithToken.
        String url = BuildInfo.API_BASE_URL + "/Passport/MyOrderResOrder";
        // Order and suborder ids are sent as form parameters through ParamUtil.toParam.
        String params = new RequestParams()
                .add("orderid", ParamUtil.toParam(orderid))
                .add("soid", ParamUtil.toParam(soid)).toString();
        // onSuccess does not inspect the response body. Any success callback shows the
        // confirmation toast.
        NetRequestHelper.newInstance().postDataWithToken(url, params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.show(activity, "确认收货成功");
                // Posts an OrderEvent of type 5, then one of type 6, on the default EventBus so
                // that subscribers to either type can react to the receipt.
                OrderEvent event = new OrderEvent();
                event.type = 5;
                EventBus.getDefault().post(event);
                OrderEvent event1 = new OrderEvent();
                event1.type = 6;
                EventBus.getDefault().post(event1);
            }

            @Override
            public void onFailure(HttpException ex, String strMsg) {
                // Any failure callback shows the same server-connection message, whatever ex and
                // strMsg hold.
                ToastUtil.show(activity, "连接服务器失败");
            }
        });
    }
}
