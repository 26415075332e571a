/*
 * Checks the rules the order screens keep. These cover which row buttons each order state shows to
 * the buyer and to the shop owner, how the search result filters by status, keyword and date, and
 * which inputs the cancel, return and return-info forms refuse. They also cover that details
 * reload without stale steps or repeated rows, and that the payment-wait screen moves on only once
 * the order is paid. Most tests set orders up by placing them and then calling Passport endpoints
 * or editing backend data directly. They then launch a single screen through open, with the extras
 * that screen reads.
 */
package com.bm.beimai.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.order.CancelOrderActivity;
import com.bm.beimai.activity.order.installorder.GetLefuPayActivity;
import com.bm.beimai.activity.order.installorder.GetOrderIsPayActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderDetialActivity;
import com.bm.beimai.activity.order.myorder.MyOrderActivity;
import com.bm.beimai.activity.order.myorder.MyOrderDetialActivity;
import com.bm.beimai.activity.order.myorder.MyOrderFillReturnGoodsInfo;
import com.bm.beimai.activity.order.myorder.MyOrderReturnGoodsActivity;
import com.bm.beimai.activity.order.myorder.MyOrderSearchResult;
import com.bm.beimai.activity.user.installshop.InstallOrderBalanceActivity;
import com.fenbetec.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the order jobs rest on: each state's buttons, the search filters, refusals, the paid check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderRulesTest {

    @Before
    public void setUp() {
        // The row and search asserts assume only the orders placed within the test exist, so the
        // reset runs first.
        AppDriver.startBackend().reset();
    }

    /**
     * setClass fills in the component on the given Intent, so callers can pass an Intent that
     * holds only extras. The settle lets the first load finish.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = AppDriver.launch(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        AppDriver.settle(1000);
        return a;
    }

    @Test
    public void buyerRowButtonsFollowTheState() throws Exception {
        long unpaid = Orders.place(1001, 1, false, 1), shipped = Orders.place(1023, 1, false, 2);
        long review = Orders.place(1027, 1, false, 2), cancelled = Orders.place(1002, 1, false, 1);
        // review is marked received so its row offers 评价. cancelled goes through the CancelOrder
        // endpoint so its row shows the cancelled label.
        Orders.received(review);
        Orders.call("Passport/CancelOrder", Orders.token(Orders.BUYER), JSON.parseObject("{\"orderid\":\"" + cancelled + "\",\"strreason\":\"x\"}"));
        Orders.order(review).getJSONArray("items").getJSONObject(0).put("rejectreason", "包装已拆");   // the shop refused its return
        AppDriver.login(Orders.BUYER, Orders.PASS);
        View root = MyOrdersTest.open().getWindow().getDecorView();
        List<String> row = Orders.rowTexts(root, "" + unpaid);
        // An unpaid row offers only cancel and pay, a shipped row offers receipt and return, and a
        // received row offers 评价 plus the rejected-return notice.
        assertTrue(row.contains("取消订单") && row.contains("付款") && !row.contains("确认收货") && !row.contains("申请退换货"));
        row = Orders.rowTexts(root, "" + shipped);
        assertTrue(row.contains("确认收货") && row.contains("申请退换货") && !row.contains("取消订单") && !row.contains("评价"));
        row = Orders.rowTexts(root, "" + review);
        assertTrue(row.contains("评价") && !row.contains("确认收货") && row.contains("审核不通过"));
        // Clicking 审核不通过 opens a dialog that shows the rejectreason the shop set above.
        Orders.click(root, "审核不通过");
        assertNotNull(Orders.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "包装已拆"));
        row = Orders.rowTexts(root, "" + cancelled);
        assertTrue(row.contains("已取消或退货") && !row.contains("付款") && !row.contains("取消订单"));
    }

    @Test
    public void installRowButtonsFollowTheState() throws Exception {
        long[] o = new long[4];
        String t = Orders.token(Orders.OWNER);
        // Order i gets the first i owner steps, so o[0] to o[3] sit in four successive states. No
        // steps gives 待收货, one gives 待预约, two give 待到店 and three give 安装中, as listed in want.
        for (int i = 0; i < 4; i++) {
            o[i] = Orders.place(1017, 1, true, 2);
            String id = "{\"orderid\":\"" + o[i] + "\"";
            if (i > 0) Orders.call("Passport/InstallOrederItemResGood", t, JSON.parseObject(id + ",\"remark\":\"\"}"));
            if (i > 1) Orders.call("Passport/InstallOrderAppoint", t, JSON.parseObject(id + ",\"appointdate\":\"2026-12-20 10:00\"}"));
            if (i > 2) Orders.call("Passport/InstallOrderBookShop", t, JSON.parseObject(id + ",\"carinfos\":[]}"));
        }
        AppDriver.login(Orders.OWNER, Orders.PASS);
        View root = open(InstallationOrderActivity.class, new Intent()).getWindow().getDecorView();
        // Each want row holds the state label first, followed by the buttons that state must show.
        String[][] want = {{"待收货", "确认收货"}, {"待预约", "预约"}, {"待到店", "修改预约", "接车"}, {"安装中", "结算"}};
        String[] all = {"确认收货", "预约", "修改预约", "接车", "结算"};
        for (int i = 0; i < 4; i++) {
            List<String> row = Orders.rowTexts(root, "" + o[i]);
            List<String> w = java.util.Arrays.asList(want[i]);
            assertTrue(row.contains(want[i][0]));
            // Each button in all is checked both ways, so it must be present exactly when want
            // lists it. For example, o[2] must show 修改预约 and 接车 but neither 预约 nor 结算, and
            // List.contains matches whole texts, so 修改预约 does not count as 预约. The message names
            // the order and the button.
            for (String b : all) assertEquals(o[i] + " " + b, w.contains(b), row.contains(b));
        }
    }

    @Test
    public void searchFilters() throws Exception {
        long unpaid = Orders.place(1001, 1, false, 1), shipped = Orders.place(1023, 1, false, 2);
        AppDriver.login(Orders.BUYER, Orders.PASS);
        // Status 1 with a date range covering every placed order keeps only the unpaid order.
        Intent byStatus = new Intent().putExtra("begindata", "2016-1-1").putExtra("enddata", "2099-1-1").putExtra("keyword", "")
                .putExtra("status", 1).putExtra("type", 0).putExtra("tag", true);
        View root = open(MyOrderSearchResult.class, byStatus).getWindow().getDecorView();
        assertNotNull(Orders.find(root, "" + unpaid));
        assertNull(Orders.find(root, "" + shipped));
        // Copying byStatus keeps its dates, and status 0 lifts the status filter. Only the keyword
        // then narrows the result, and it matches the shipped order's product title.
        Intent byKeyword = new Intent(byStatus).putExtra("status", 0).putExtra("keyword", "飞利浦");
        root = open(MyOrderSearchResult.class, byKeyword).getWindow().getDecorView();
        assertNotNull(Orders.find(root, "" + shipped));
        assertNull(Orders.find(root, "" + unpaid));
        // An end date earlier than any placed order leaves no result, and the page shows its empty
        // message.
        Intent before = new Intent(byStatus).putExtra("status", 0).putExtra("enddata", "2016-1-31");
        Activity none = open(MyOrderSearchResult.class, before);
        assertTrue(AppDriver.texts(none).contains("没有找到相关的订单信息.."));
        // the order list given a keyword (MyOrderActivity's "tag" filter) sends it too
        Intent filtered = new Intent().putExtra("tag", true).putExtra("content", "" + unpaid).putExtra("begindata", "").putExtra("enddata", "");
        root = open(MyOrderActivity.class, filtered).getWindow().getDecorView();
        AppDriver.settle(1000);
        assertNotNull(Orders.find(root, "" + unpaid));
        assertNull(Orders.find(root, "" + shipped));
    }

    @Test
    public void cancelAndReturnRefusals() throws Exception {
        long paid = Orders.place(1001, 1, false, 1), shipped = Orders.place(1023, 2, false, 2);
        // A paidprice above zero makes the order count as paid. With is_pay true, the cancel form
        // requires a bank name, a digits-only account and a holder name, checked in that order;
        // the space in the first account is what fails the digits check.
        Orders.order(paid).put("paidprice", 10);
        AppDriver.login(Orders.BUYER, Orders.PASS);
        CancelOrderActivity cancel = open(CancelOrderActivity.class, new Intent().putExtra("orderid", "" + paid).putExtra("is_pay", true));
        ((EditText) cancel.findViewById(R.id.et_activity_cancel_order_refundway_strreason)).setText("不要了");
        cancel.findViewById(R.id.tv_activity_cancel_order_refundway_commit).performClick();
        assertEquals("银行不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.et_activity_cancel_order_refundway_bankname)).setText("招商银行");
        ((EditText) cancel.findViewById(R.id.et_activity_cancel_order_refundway_bankaccount)).setText("6225 88");
        cancel.findViewById(R.id.tv_activity_cancel_order_refundway_commit).performClick();
        assertEquals("账号必须是数字", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.et_activity_cancel_order_refundway_bankaccount)).setText("622588");
        cancel.findViewById(R.id.tv_activity_cancel_order_refundway_commit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused commits reached the backend, so the order keeps status 1.
        assertEquals(1, Orders.order(paid).getIntValue("status"));

        MyOrderReturnGoodsActivity ret = open(MyOrderReturnGoodsActivity.class, new Intent().putExtra("prodid", "1023")
                .putExtra("orderid", "" + shipped).putExtra("soid", "" + Orders.order(shipped).get("soid")).putExtra("pronum", "2"));
        // The reason is checked first, before the count.
        ret.findViewById(R.id.tv_myorder_returngoods_commit).performClick();
        assertEquals("退货原因不能为空", ShadowToast.getTextOfLatestToast());
        ret.findViewById(R.id.tv_myorder_returngoods_number).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.time)).setCurrentItem(0);
        picker.findViewById(R.id.time_confirm_btn).performClick();
        ((EditText) ret.findViewById(R.id.et_myorder_returngoods_strreason)).setText("坏了");
        ret.findViewById(R.id.tv_myorder_returngoods_commit).performClick();
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Orders.order(shipped).getJSONArray("items").getJSONObject(0).getIntValue("returnstatus"));
        ret.findViewById(R.id.tv_myorder_returngoods_number).performClick();
        picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.time)).setCurrentItem(1);
        picker.findViewById(R.id.time_confirm_btn).performClick();
        Orders.order(shipped).getJSONArray("items").getJSONObject(0).put("returnstatus", 2);   // returned meanwhile elsewhere
        // The backend refuses the repeated return with 该商品已申请退货. The form stays open and its
        // commit button is enabled again.
        ret.findViewById(R.id.tv_myorder_returngoods_commit).performClick();
        AppDriver.settle(1000);
        assertEquals("该商品已申请退货", ShadowToast.getTextOfLatestToast());
        assertFalse(ret.isFinishing());
        assertTrue(ret.findViewById(R.id.tv_myorder_returngoods_commit).isEnabled());

        // The info form checks the phone before the logistics number, and its cancel button just
        // finishes the form.
        MyOrderFillReturnGoodsInfo fill = open(MyOrderFillReturnGoodsInfo.class, new Intent().putExtra("prodid", "1023").putExtra("orderid", "" + shipped));
        fill.findViewById(R.id.tv_myorder_returngoods_info_commit).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) fill.findViewById(R.id.et_myorder_returngoods_info_tel_phone)).setText("13800138000");
        fill.findViewById(R.id.tv_myorder_returngoods_info_commit).performClick();
        assertEquals("物流单号不能为空", ShadowToast.getTextOfLatestToast());
        fill.findViewById(R.id.tv_myorder_returngoods_info_cancel).performClick();
        assertTrue(fill.isFinishing());
    }

    @Test
    public void detailsReloadWithoutStaleRowsOrSteps() throws Exception {
        long order = Orders.place(1017, 1, true, 2);
        AppDriver.login(Orders.OWNER, Orders.PASS);
        // The shop detail is opened directly by orderid with the owner signed in.
        Activity shop = open(InstallationOrderDetialActivity.class, new Intent().putExtra("orderid", "" + order));
        shop.findViewById(R.id.tv_install_order_detail_receivetxt).performClick();
        Orders.clickDialog("确定收货");
        AppDriver.settle(1000);
        assertEquals(2, Orders.order(order).getIntValue("installstatus"));
        // A finished step must not open a new dialog, so the latest dialog must still be the one
        // from the receive step.
        Dialog before = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.tv_install_order_detail_receivetxt).performClick();   // done: the step no longer acts
        assertTrue(ShadowDialog.getLatestDialog() == before);

        String t = Orders.token(Orders.OWNER);
        Orders.call("Passport/InstallOrderAppoint", t, JSON.parseObject("{\"orderid\":\"" + order + "\",\"appointdate\":\"2026-12-20 10:00\"}"));
        Orders.call("Passport/InstallOrderBookShop", t, JSON.parseObject("{\"orderid\":\"" + order + "\",\"carinfos\":[]}"));
        // After the owner's remaining steps, the buyer finishes the install from the order detail.
        // That sets installstatus 5 and reloads the detail.
        AppDriver.login(Orders.BUYER, Orders.PASS);
        MyOrderDetialActivity detail = open(MyOrderDetialActivity.class, new Intent().putExtra("orderid", "" + order)
                .putExtra("soid", "" + Orders.order(order).get("soid")));
        detail.findViewById(R.id.tv_order_detail_installfinish).performClick();
        AppDriver.settle(1500);
        assertEquals(5, Orders.order(order).getIntValue("installstatus"));
        List<String> texts = AppDriver.texts(detail);
        // After the reload the product must appear once rather than once per load, and the install
        // status label must read 已结账.
        assertEquals(1, texts.stream().filter("布雷博陶瓷前刹车片"::equals).count());
        assertEquals("已结账", ((TextView) detail.findViewById(R.id.tv_order_detail_installorderstatustxt)).getText().toString());
    }

    @Test
    public void paymentSeenOnlyWhenPaid() throws Exception {
        long order = Orders.place(1017, 1, true, 2);
        AppDriver.login(Orders.OWNER, Orders.PASS);
        // With an amount_payable of 0.0, 完成 finishes the balance screen without starting any pay
        // screen.
        InstallOrderBalanceActivity nothingDue = open(InstallOrderBalanceActivity.class, new Intent().putExtra("order_id", "" + order).putExtra("amount_payable", 0.0));
        Orders.click(nothingDue.getWindow().getDecorView(), "完成");
        assertNull(org.robolectric.Shadows.shadowOf(nothingDue).getNextStartedActivity());
        assertTrue(nothingDue.isFinishing());

        GetLefuPayActivity lefu = open(GetLefuPayActivity.class, new Intent().putExtra("orderid", "" + order));
        AppDriver.settle(30000);   // about 6 s of real time: the 5 s check ran once
        assertNull(org.robolectric.Shadows.shadowOf(lefu).getNextStartedActivity());   // unpaid: still waiting
        // Setting paidprice to ordertotal marks the order paid. The next periodic check then
        // starts GetOrderIsPayActivity with that amount, 540.0 for this order, and finishes the
        // waiting screen.
        Orders.order(order).put("paidprice", Orders.order(order).getDoubleValue("ordertotal"));   // paid at the POS
        AppDriver.settle(30000);
        Activity done = AppDriver.follow(lefu);
        assertTrue(done instanceof GetOrderIsPayActivity);
        assertEquals("540.0", ((TextView) done.findViewById(R.id.tv_get_order_ispay_payamount)).getText().toString());
        assertTrue(lefu.isFinishing());
    }
}
