/*
 * Walks the buyer through actions started from rows of the order list. These are cancelling an
 * unpaid order, confirming receipt, applying for a return with a photo and then filling in its
 * shipping info, and evaluating a received order. Each test places its own orders after a backend
 * reset, signs in as the buyer and opens the list through MyOrdersTest.open. It then clicks a row
 * button by its text, follows the started activity, and checks both the toast and the order data
 * the backend holds. Between steps the list is given time to reload before the next button is
 * looked up.
 */
package com.bm.beimai.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.order.CancelOrderActivity;
import com.bm.beimai.activity.order.MyOrder_Product_Activity;
import com.bm.beimai.activity.order.myorder.MyOrderActivity;
import com.bm.beimai.activity.order.myorder.MyOrderFillReturnGoodsInfo;
import com.bm.beimai.activity.order.myorder.MyOrderReturnGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4-6 from the order list: cancel and confirm receipt, return goods (with a photo) and its shipping info, evaluate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderActionsTest {

    @Before
    public void setUp() {
        // No orders are placed here. Each test places only what it needs, so every row button
        // clicked by text belongs to one known order.
        AppDriver.startBackend().reset();
    }

    @Test
    public void cancelAndConfirmReceipt() throws Exception {
        long unpaid = Orders.place(1001, 1, false, 1), shipped = Orders.place(1023, 1, false, 2);
        AppDriver.login(Orders.BUYER, Orders.PASS);
        MyOrderActivity list = MyOrdersTest.open();
        // Only the unpaid order offers 取消订单, so clicking by text reaches that order.
        Orders.click(list.getWindow().getDecorView(), "取消订单");
        Activity cancel = AppDriver.follow(list);
        assertTrue(cancel instanceof CancelOrderActivity);
        ((EditText) cancel.findViewById(R.id.et_activity_cancel_order_refundway_strreason)).setText("不想要了");
        cancel.findViewById(R.id.tv_activity_cancel_order_refundway_commit).performClick();
        AppDriver.settle(1000);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // Cancelling sets status 0 and stores the typed reason as cancelreason.
        assertEquals(0, Orders.order(unpaid).getIntValue("status"));
        assertEquals("不想要了", Orders.order(unpaid).getString("cancelreason"));

        AppDriver.settle(1000);  // the list reloads (OrderEvent 6)
        // 确认收货 appears only on the shipped row. Confirming it through the dialog sets status 5.
        Orders.click(list.getWindow().getDecorView(), "确认收货");
        Orders.clickDialog("确定收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, Orders.order(shipped).getIntValue("status"));
    }

    @Test
    public void returnGoodsAndFillShippingInfo() throws Exception {
        long shipped = Orders.place(1023, 2, false, 2);
        AppDriver.login(Orders.BUYER, Orders.PASS);
        MyOrderActivity list = MyOrdersTest.open();
        Orders.click(list.getWindow().getDecorView(), "申请退换货");
        Activity ret = AppDriver.follow(list);
        assertTrue(ret instanceof MyOrderReturnGoodsActivity);
        assertNotNull(Orders.find(ret.getWindow().getDecorView(), "2"));   // the count starts at the bought number
        ((EditText) ret.findViewById(R.id.et_myorder_returngoods_strreason)).setText("灯泡不亮");
        // The photo is taken through a popup whose btn_pick_photo starts a picker activity. The
        // test writes a 40x40 PNG to the cache directory to serve as that picker's answer.
        ret.findViewById(R.id.iv_invoice_info_taximage).performClick();   // a photo from the album
        Shadows.shadowOf(ret.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        File photo = new File(ret.getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the picker's answer back to the screen that started it, with
        // RESULT_OK and the file Uri as data. That adds one thumbnail to ll_invoice_info_images.
        Shadows.shadowOf(ret).receiveResult(Shadows.shadowOf(ret).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((LinearLayout) ret.findViewById(R.id.ll_invoice_info_images)).getChildCount());
        ret.findViewById(R.id.tv_myorder_returngoods_commit).performClick();
        AppDriver.settle(1000);
        AppDriver.settle(1000);
        assertEquals("退货申请提交成功", ShadowToast.getTextOfLatestToast());
        // The item now carries returnnum equal to the bought count of 2, the typed reason, and an
        // image path under /upload/orderlist/.
        JSONObject item = Orders.order(shipped).getJSONArray("items").getJSONObject(0);
        assertEquals(2, item.getIntValue("returnnum"));
        assertEquals("灯泡不亮", item.getString("returnreason"));
        assertTrue(item.getString("returnimages").contains("/upload/orderlist/"));

        AppDriver.settle(1000);  // the list reloads (OrderEvent 6): the row now asks for the shipping info
        // Once the return is pending the row offers 添写退换货信息. The fill form stores the logistics
        // number, phone and name under the item's returnexpress, then finishes.
        Orders.click(list.getWindow().getDecorView(), "添写退换货信息");
        Activity fill = AppDriver.follow(list);
        assertTrue(fill instanceof MyOrderFillReturnGoodsInfo);
        ((EditText) fill.findViewById(R.id.et_myorder_returngoods_info_logistics)).setText("顺丰");
        ((EditText) fill.findViewById(R.id.et_myorder_returngoods_info_logistics_no)).setText("SF1234567");
        ((EditText) fill.findViewById(R.id.et_myorder_returngoods_info_tel_phone)).setText("13800138000");
        ((EditText) fill.findViewById(R.id.et_myorder_returngoods_info_account_name)).setText("王小明");
        fill.findViewById(R.id.tv_myorder_returngoods_info_commit).performClick();
        AppDriver.settle(1000);
        assertEquals("信息退货信息成功", ShadowToast.getTextOfLatestToast());
        JSONObject express = Orders.order(shipped).getJSONArray("items").getJSONObject(0).getJSONObject("returnexpress");
        assertEquals("SF1234567", express.getString("no"));
        assertEquals("13800138000", express.getString("phone"));
        assertEquals("王小明", express.getString("name"));
        assertTrue(fill.isFinishing());
    }

    @Test
    public void evaluateProducts() throws Exception {
        long order = Orders.place(1023, 1, false, 2);
        // Orders.received moves the order past receipt so that its row offers 评价. Evaluating then
        // sets status 6.
        Orders.received(order);
        AppDriver.login(Orders.BUYER, Orders.PASS);
        MyOrderActivity list = MyOrdersTest.open();
        Orders.click(list.getWindow().getDecorView(), "评价");
        Activity eval = AppDriver.follow(list);
        AppDriver.settle(1000);
        assertTrue(eval instanceof MyOrder_Product_Activity);
        View root = eval.getWindow().getDecorView();
        ((EditText) eval.findViewById(R.id.et_content)).setText("很亮，安装方便");
        // Clicking the 正品 tag selects it, and it becomes the first entry in the saved comment's
        // tags.
        Orders.click(root, "正品");
        eval.findViewById(R.id.tv_product).performClick();
        AppDriver.settle(1000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Orders.order(order).getIntValue("status"));
        JSONObject c = null;
        // The comment is found by its title text among all productcomments. If none matches, c
        // stays null and the productid check throws.
        for (Object o : AppDriver.backend.data().getJSONArray("productcomments"))
            if ("很亮，安装方便".equals(((JSONObject) o).getString("commenttitle"))) c = (JSONObject) o;
        assertEquals(1023, c.getIntValue("productid"));
        assertEquals("正品", c.getJSONArray("tags").getString(0));
    }
}
