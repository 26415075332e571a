/*
 * Runs the install-shop owner's order screens against backend data that is reset and then given
 * one install order in setUp. The steps helper moves that order forward by calling the Passport
 * endpoints directly with the owner's token, so a test can start at a later install status without
 * clicking through the earlier ones. open then signs the owner in and launches
 * InstallationOrderActivity. Each test checks that a UI action changed installstatus and related
 * fields through Orders.order, and walks chains of started screens with AppDriver.follow.
 */
package com.bm.beimai.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.order.installorder.GetLefuPayActivity;
import com.bm.beimai.activity.order.installorder.InstallOrderPayActivity;
import com.bm.beimai.activity.order.installorder.InstallOrderPayWXActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderDetialActivity;
import com.bm.beimai.activity.order.installorder.MyOrder_ReceiveCar;
import com.bm.beimai.activity.order.myorder.MyOrderSearchResult;
import com.bm.beimai.activity.user.installshop.InstallOrderBalanceActivity;
import com.fenbetec.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7-9 of the install-shop owner: install orders (receive, appoint, search), detail and receive car, settle and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallOrdersTest {
    /**
     * Id of the order placed in setUp. Each test places it again after the reset, so no test sees
     * another test's state changes.
     */
    long order;

    @Before
    public void setUp() throws Exception {
        // The reset must run before the order is placed, because the list count later asserted as
        // "1" assumes this is the only install order.
        AppDriver.startBackend().reset();
        order = Orders.place(1017, 1, true, 2);   // brake pads installed by the owner's shop, cash on delivery
    }

    /** The owner takes the order's steps through the stand-in: received, appointed, (car at the shop). */
    private void steps(boolean pickCar) throws Exception {
        // The calls follow the owner's order of work: receive the goods, appoint, then book the
        // shop. steps(false) leaves the order at 待到店, and steps(true) moves it on to 安装中, matching
        // the row states in installRowButtonsFollowTheState.
        String t = Orders.token(Orders.OWNER);
        Orders.call("Passport/InstallOrederItemResGood", t, JSON.parseObject("{\"orderid\":\"" + order + "\",\"remark\":\"\"}"));
        Orders.call("Passport/InstallOrderAppoint", t, JSON.parseObject("{\"orderid\":\"" + order + "\",\"appointdate\":\"2026-12-20 10:00\"}"));
        if (pickCar)
            Orders.call("Passport/InstallOrderBookShop", t, JSON.parseObject("{\"orderid\":\"" + order + "\",\"carinfos\":[]}"));
    }

    /** As the 我的 tab's owner menu (安装订单) opens it. */
    private Activity open() {
        // The login comes before launch so the activity starts with the owner signed in. The
        // settle lets the first list load finish before callers read rows.
        AppDriver.login(Orders.OWNER, Orders.PASS);
        Activity a = AppDriver.launch(InstallationOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), InstallationOrderActivity.class));
        AppDriver.settle(1500);
        return a;
    }

    @Test
    public void receiveAppointAndSearch() throws Exception {
        Activity list = open();
        AppDriver.show(list, "order_install_orders");
        // Receipnum counts the orders awaiting receipt. Only the order from setUp exists, so it
        // reads 1.
        assertEquals("1", ((TextView) list.findViewById(R.id.Receipnum)).getText().toString());
        View root = list.getWindow().getDecorView();
        assertNotNull(Orders.find(root, "" + order));
        // 确认收货 opens a dialog with an input field. The text typed there is stored as the order's
        // shopremark, which is checked below.
        Orders.click(root, "确认收货");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("货已入库");
        Orders.clickDialog("确定收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Receiving moves installstatus to 2. The appointment below makes it 3, and booking the
        // shop makes it 4, as detailAndReceiveCar checks.
        assertEquals(2, Orders.order(order).getIntValue("installstatus"));
        assertEquals("货已入库", Orders.order(order).getString("shopremark"));

        AppDriver.settle(1000);  // the pages reload (OrderEvent 3)
        // After the reload the row offers 预约 in place of 确认收货, matching the 待预约 state.
        Orders.click(list.getWindow().getDecorView(), "预约");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is confirmed without being moved, so the default date is sent. The check
        // below only expects it to begin with the current year and month.
        picker.findViewById(R.id.confirm_btn).performClick();
        AppDriver.settle(1000);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Orders.order(order).getIntValue("installstatus"));
        assertTrue(Orders.order(order).getString("appointdate").startsWith(new java.text.SimpleDateFormat("yyyy-M").format(new java.util.Date())));

        // The search form sends the typed order number. Because the order is now appointed, its
        // result row must offer 修改预约.
        list.findViewById(R.id.iv_search).performClick();
        Activity form = AppDriver.follow(list);
        ((EditText) form.findViewById(R.id.et_ordernumber)).setText("" + order);
        form.findViewById(R.id.tv_select).performClick();
        Activity result = AppDriver.follow(form);
        AppDriver.settle(1000);
        assertTrue(result instanceof MyOrderSearchResult);
        assertNotNull(Orders.find(result.getWindow().getDecorView(), "修改预约"));
    }

    @Test
    public void detailAndReceiveCar() throws Exception {
        steps(false);
        Activity list = open();
        // Clicking the order number text opens that order's detail.
        Orders.click(list.getWindow().getDecorView(), "" + order);
        Activity detail = AppDriver.follow(list);
        assertTrue(detail instanceof InstallationOrderDetialActivity);
        AppDriver.show(detail, "order_install_detail");
        assertEquals("待到店", ((TextView) detail.findViewById(R.id.tv_order_detail_order_status)).getText().toString());
        assertNotNull(Orders.find(detail.getWindow().getDecorView(), "布雷博陶瓷前刹车片"));
        detail.findViewById(R.id.tv_install_order_detail_receivetxt).performClick();   // done already: no action
        // This passes if no dialog was made in this test, or if the latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        detail.findViewById(R.id.tv_install_order_detail_pickcartxt).performClick();
        Activity car = AppDriver.follow(detail);
        assertTrue(car instanceof MyOrder_ReceiveCar);
        AppDriver.show(car, "order_receive_car");
        ((EditText) car.findViewById(R.id.et_myorder_receivecar_carcord)).setText("粤B12345");
        // ll_handle opens a wheel for how the old parts are handled. Item 1 sets the label to 客户回收
        // and is sent as oldgoods 1.
        car.findViewById(R.id.ll_handle).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.time)).setCurrentItem(1);
        wheel.findViewById(R.id.time_confirm_btn).performClick();
        assertEquals("客户回收", ((TextView) car.findViewById(R.id.tv_myorder_receivecar_oldgoods)).getText().toString());
        // 预约到店 asks for confirmation. After 确定, the order reaches installstatus 4, the car info is
        // stored under pickcar.carinfos, and the screen finishes.
        Orders.click(car.getWindow().getDecorView(), "预约到店");
        Orders.clickDialog("确定");
        AppDriver.settle(1000);
        assertEquals(4, Orders.order(order).getIntValue("installstatus"));
        JSONObject info = Orders.order(order).getJSONObject("pickcar").getJSONArray("carinfos").getJSONObject(0);
        assertEquals("粤B12345", info.getString("carcord"));
        assertEquals(1, info.getIntValue("oldgoods"));
        assertTrue(car.isFinishing());
    }

    @Test
    public void settleAndPayTheAmountDue() throws Exception {
        steps(true);
        Activity list = open();
        Orders.click(list.getWindow().getDecorView(), "" + order);   // the detail's 结算 opens the balance too
        Activity detail = AppDriver.follow(list);
        // The detail's account button and the list row's 结算 both start
        // InstallOrderBalanceActivity. The list is still alive beneath the detail, so its row can
        // be clicked next.
        detail.findViewById(R.id.tv_install_order_detail_accounttxt).performClick();
        assertTrue(AppDriver.follow(detail) instanceof InstallOrderBalanceActivity);
        Orders.click(list.getWindow().getDecorView(), "结算");
        Activity balance = AppDriver.follow(list);
        assertTrue(balance instanceof InstallOrderBalanceActivity);
        // The amount due is the backend's ordertotal, prefixed with ￥ and given two decimals. For
        // example, an ordertotal of 540.0 gives ￥540.00, and the balance and pay screens must both
        // show exactly that.
        String due = String.format("￥%.2f", Orders.order(order).getDoubleValue("ordertotal"));
        assertEquals(due, ((TextView) balance.findViewById(R.id.tv_install_order_balance_amount)).getText().toString());
        Orders.click(balance.getWindow().getDecorView(), "去支付");
        Activity pay = AppDriver.follow(balance);
        assertTrue(pay instanceof InstallOrderPayActivity);
        AppDriver.show(pay, "order_install_pay");
        assertEquals(due, ((TextView) pay.findViewById(R.id.tv_installation_detail_account_receivable)).getText().toString());

        // Each pay way starts its own activity from the pay screen. The lefu screen waits for
        // payment, so it must still be open after its first load.
        pay.findViewById(R.id.ll_install_order_pay_way_lefu).performClick();
        Activity lefu = AppDriver.follow(pay);
        assertTrue(lefu instanceof GetLefuPayActivity);
        AppDriver.settle(1000);
        AppDriver.show(lefu, "order_lefu_pay");
        assertTrue(((TextView) lefu.findViewById(R.id.tv_get_lefu_pay_order_orderid)).getText().toString().startsWith("" + order));
        assertFalse(lefu.isFinishing());

        // The weixin way still starts InstallOrderPayWXActivity, but it reports through a toast
        // that the phone cannot pay that way.
        pay.findViewById(R.id.ll_install_order_pay_way_weixin).performClick();
        Activity wx = AppDriver.follow(pay);
        assertTrue(wx instanceof InstallOrderPayWXActivity);
        assertEquals("您的手机没有微信支付功能.", ShadowToast.getTextOfLatestToast());
        // The alipay way shows a payment code, matched here by its label prefix. Nothing is paid,
        // so paidprice stays 0.
        pay.findViewById(R.id.ll_install_order_pay_way_alipay).performClick();
        Activity ali = AppDriver.follow(pay);
        AppDriver.settle(1000);
        assertTrue(((TextView) ali.findViewById(R.id.tv_my_wxpay_code)).getText().toString().startsWith("支付宝付款码:"));
        assertEquals(0, Orders.order(order).getDoubleValue("paidprice"), 0.001);
    }
}
