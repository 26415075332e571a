/*
 * Walks one product from the detail screen through the cart and order confirmation to a saved
 * cash-on-delivery order, checking each step against both the screen and the backend's JSON data.
 * The static backend field and the login, addFromDetail and cart helpers are shared with
 * CartRulesTest and InstallShopTest, which set the field themselves before using them. A refused
 * submit is caused by zeroing the product's stock in the backend data, which is then restored so
 * the second submit succeeds. The final checks tie the saved order to the payment type, invoice
 * title and total chosen on screen.
 */
package com.bm.beimai.cart;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ConfirmOrder_Activity;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SaveOrderSuccess_Activity;
import com.bm.beimai.activity.user.common.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static com.bm.beimai.AppDriver.follow;
import static com.bm.beimai.AppDriver.launch;
import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: a product goes from its detail screen into the cart, is selected and checked out, and the order is saved
 * (cash on delivery) in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    /**
     * Static so that helpers called from other test classes can read the cart. It must hold a
     * started backend before cart() runs, or cart() throws a NullPointerException.
     */
    static BackendServer backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.reset();
    }

    /** The seed user logs in on the login screen. */
    static void login() {
        Activity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        settle(1000);
    }

    /** Opens the product's detail screen and taps 加入购物车; returns the detail screen. */
    static Activity addFromDetail(String productId) {
        Intent intent = new Intent().putExtra("id", productId).putExtra("isVIP", false);
        Activity detail = launch(ProductDetailActivity.class, intent);
        settle(1500);
        detail.findViewById(R.id.tv_product_detial_add_cartShop).performClick();
        settle(1000);
        // Fails the calling test at this point if the add is refused, for example when the login
        // did not succeed.
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        return detail;
    }

    /** The cart of the seed user as the stand-in holds it. */
    static List<JSONObject> cart() {
        // Reads the backend's current cart array on each call, so a check made after an action
        // sees that action's effect.
        return backend.data().getJSONArray("cart").toJavaList(JSONObject.class);
    }

    @Test
    public void addFromDetailThenOrderIsSaved() {
        login();
        Activity detail = addFromDetail("1001");
        detail.findViewById(R.id.iv_sub_base_right_shopcar).performClick();   // the cart icon
        Activity cart = follow(detail);
        settle(1000);
        assertTrue(cart instanceof MyShopingCarActivity);
        assertTrue(texts(cart).toString(), texts(cart).contains("博世机油滤清器 0986AF0051"));
        // One filter at 38.00 with quantity 1 gives ¥38.00.
        assertEquals("¥38.00", ((TextView) cart.findViewById(R.id.tv_shop_money)).getText().toString());

        // The backend entry's isproduct records the selection: 0 after unselecting, 1 after
        // selecting again.
        cart.findViewById(R.id.cb_select).performClick();   // select all off ...
        settle(1000);
        assertEquals(0, cart().get(0).getIntValue("isproduct"));
        cart.findViewById(R.id.cb_select).performClick();   // ... and on again
        settle(1000);
        assertEquals(1, cart().get(0).getIntValue("isproduct"));

        cart.findViewById(R.id.tv_accounts).performClick();   // nothing to install: straight to confirm
        Activity confirm = follow(cart);
        settle(1500);
        assertTrue(confirm instanceof ConfirmOrder_Activity);
        confirm.findViewById(R.id.tv_confirm_order_invoice_info).performClick();   // the invoice comes back as an event
        Activity invoice = follow(confirm);
        ((EditText) invoice.findViewById(R.id.et_invoice_title)).setText("深圳示例科技有限公司");
        // Saving hands the title back to the confirm screen, and it ends up as the order's
        // invoicetitle.
        invoice.findViewById(R.id.tv_invoice_info_save).performClick();
        // nothing to install: 自己收货 is the one way offered, with the address shown
        assertTrue(texts(confirm).toString(), texts(confirm).contains("科技园南区1栋101"));
        confirm.findViewById(R.id.tv_confirm_order_payway_02).performClick();   // 货到付款
        settle(1000);
        // 38.00 goods + 10.00 express (free from 199)
        assertEquals("¥48.00", ((TextView) confirm.findViewById(R.id.tv_confirm_order_payment_price)).getText().toString());

        // Looks up product 1001 in the backend data. If the seed lacked it, product would stay
        // null and reading the stock would throw.
        JSONObject product = null;
        for (Object p : backend.data().getJSONArray("products")) {
            if (((JSONObject) p).getIntValue("id") == 1001) product = (JSONObject) p;
        }
        int stock = product.getIntValue("stock");
        product.put("stock", 0);   // sold out meanwhile: refused, the form stays
        confirm.findViewById(R.id.tv_confirm_order_submit).performClick();
        settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("库存不足"));
        // The screen must stay open so the same form can be submitted again.
        assertFalse(confirm.isFinishing());
        // Restoring the saved stock lets the second submit pass.
        product.put("stock", stock);
        confirm.findViewById(R.id.tv_confirm_order_submit).performClick();
        settle(1000);
        Activity saved = follow(confirm);
        settle(1000);
        assertTrue(saved instanceof SaveOrderSuccess_Activity);
        JSONArray orders = backend.data().getJSONArray("orders");
        // Reset left no orders, so a count of one means the refused submit saved nothing.
        assertEquals(1, orders.size());
        JSONObject order = orders.getJSONObject(0);
        assertEquals(1001L, order.getJSONArray("items").getJSONObject(0).getLongValue("productid"));
        // 2 is the payment type the backend records for the 货到付款 chosen above.
        assertEquals(2, order.getIntValue("paymenttypeid"));
        assertEquals("深圳示例科技有限公司", order.getString("invoicetitle"));
        assertEquals(48.0, order.getDoubleValue("ordertotal"), 0.001);
        assertEquals(order.getString("orderid"), ((TextView) saved.findViewById(R.id.tv_save_order_orderid)).getText().toString());
        assertEquals("48.00", ((TextView) saved.findViewById(R.id.tv_save_order_totalprice)).getText().toString());
        // Saving the order removed its item from the backend cart.
        assertTrue(cart().isEmpty());
    }
}
