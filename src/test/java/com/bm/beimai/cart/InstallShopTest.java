/*
 * Covers the cart's install path: marking an item for install, choosing a shop on the shop list
 * with its score and region filters, and checking out with online payment. setUp shares the
 * started backend through CartCheckoutTest.backend, so that class's login, add and cart helpers
 * work here. It also blanks the stored filter keys, so a choice made by an earlier test in the
 * same process does not narrow the list. One test follows an item through the shop pick, the fee
 * detail and confirmation to payment, matching screen text against backend data; the other checks
 * the region filter.
 */
package com.bm.beimai.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.InsertMoneyDetil_Activity;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.buy.OnlinePaymentActivity;
import com.bm.beimai.activity.buy.Select_Insert_listview;
import com.bm.beimai.util.AppInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.bm.beimai.AppDriver.follow;
import static com.bm.beimai.AppDriver.launch;
import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: an install item in the cart gets its install shop (score filter, pick, 确定), the cart shows the shop and
 * its fee detail, and the order is placed with online payment, which stays unpaid on the payment stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallShopTest {
    /**
     * Per-test field; the shared helpers use the static copy in CartCheckoutTest.
     */
    BackendServer backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.reset();
        CartCheckoutTest.backend = backend;
        // the app keeps its preferences for the process: forget the filters an earlier test chose
        for (String key : new String[]{"location_province_id", "location_current_city_id", "location_province_name", "score_current_id",
                "score_current_name", "store_current_id", "store_current_name"}) {
            AppInitHelper.getInstance().putString(key, "");
        }
    }

    /**
     * The id names a pull-to-refresh wrapper; its refreshable ListView holds the rows.
     */
    static ListView rows(Activity screen, int pullListId) {
        return ((PullToRefreshListView) screen.findViewById(pullListId)).getRefreshableView();
    }

    @Test
    public void chooseShopThenPayOnline() {
        CartCheckoutTest.login();
        CartCheckoutTest.addFromDetail("1001");   // 博世机油滤清器, installable
        Activity cart = launch(MyShopingCarActivity.class, null);
        settle(1000);
        // Child 1 of the cart list is the item row, as in CartRulesTest.
        rows(cart, R.id.lv_list).getChildAt(1).findViewById(R.id.iv_installation).performClick();   // 安装
        settle(1000);
        // The backend cart entry's isinstall becomes 1.
        assertEquals(1, CartCheckoutTest.cart().get(0).getIntValue("isinstall"));
        assertTrue(texts(cart).toString(), texts(cart).contains("已有1个配件选择了安装服务"));

        cart.findViewById(R.id.rl_selectinsert).performClick();
        Activity shops = follow(cart);
        settle(1000);
        assertTrue(shops instanceof Select_Insert_listview);
        shops.findViewById(R.id.rlScoreFilter).performClick();   // score filter: 评分从低到高
        // The filter popup is not in the activity's view tree, so it is read from the application
        // shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = popup.getContentView().findViewById(R.id.lv_level);
        // A row view for position 1, the second option, is built straight from the adapter and
        // passed to the click.
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        settle(1000);
        ListView list = rows(shops, R.id.lv_list);
        float first = ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar)).getRating();
        // Ascending order means the first shop's rating is not above the second's; this needs at
        // least two shops on screen.
        assertTrue(first <= ((RatingBar) list.getChildAt(1).findViewById(R.id.ratingBar)).getRating());
        String picked = ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        // Clicking the row picks the shop; tv_sure then confirms, and the list closes.
        list.getChildAt(0).performClick();
        shops.findViewById(R.id.tv_sure).performClick();
        settle(1000);
        assertEquals("选择安装店成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shops.isFinishing());
        JSONObject user = backend.data().getJSONArray("users").getJSONObject(0);
        // The user's cartinstallshopid points at the chosen shop; get() throws if no shop has that
        // id.
        JSONObject shop = backend.data().getJSONArray("installshops").toJavaList(JSONObject.class).stream()
                .filter(s -> s.getIntValue("id") == user.getIntValue("cartinstallshopid")).findFirst().get();
        assertEquals(picked, shop.getString("installname"));

        cart = launch(MyShopingCarActivity.class, null);   // back in the cart
        settle(1000);
        assertTrue(texts(cart).toString(), texts(cart).contains(picked));
        // The cart shows an install fee of 10.00, the same amount later saved as the order's
        // installfee.
        assertEquals("10.00", ((TextView) cart.findViewById(R.id.tv_insertmoney)).getText().toString());
        cart.findViewById(R.id.tv_detil).performClick();
        Activity fees = follow(cart);
        settle(1000);
        assertTrue(fees instanceof InsertMoneyDetil_Activity);
        assertTrue(texts(fees).toString(), texts(fees).contains("博世机油滤清器 0986AF0051"));

        cart.findViewById(R.id.tv_accounts).performClick();   // ShoppingCartConfirm with the shop
        settle(1000);
        Activity confirm = follow(cart);
        settle(1500);
        assertTrue(texts(confirm).toString(), texts(confirm).contains(picked));
        EditText name = confirm.findViewById(R.id.et_confirm_order_contact_name), phone = confirm.findViewById(R.id.et_confirm_order_contact_phone);
        assertTrue(name.isShown() && phone.isShown());   // 安装店收货 is the default: its contact fields are shown
        name.setText("赵建国");
        // A seven-digit number is too short, so the first submit is refused with the phone
        // warning.
        phone.setText("1391234");
        settle(1000);
        // 38.00 goods + 10.00 install, no freight when the shop receives
        assertEquals("¥48.00", ((TextView) confirm.findViewById(R.id.tv_confirm_order_payment_price)).getText().toString());
        confirm.findViewById(R.id.tv_confirm_order_submit).performClick();
        assertEquals("您输入的手机号码有误，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        confirm.findViewById(R.id.tv_confirm_order_submit).performClick();   // 在线支付 is the default
        settle(1000);
        Activity pay = follow(confirm);
        settle(1000);
        assertTrue(pay instanceof OnlinePaymentActivity);
        // Reset left no orders, so index 0 is the order just placed.
        JSONObject order = backend.data().getJSONArray("orders").getJSONObject(0);
        assertEquals(shop.getIntValue("id"), order.getIntValue("installshopid"));
        assertEquals(10.0, order.getDoubleValue("installfee"), 0.001);
        // The name and phone typed on the confirm screen are saved as receiver and phone.
        assertEquals("赵建国 13912345678", order.getString("receiver") + " " + order.getString("phone"));
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList(order.getString("orderid"), "¥48.00", "微信支付", "支付宝")));
        // Checking the payment state of an order that nothing has paid gives 订单尚未支付.
        pay.findViewById(R.id.tv_online_payment_check).performClick();
        settle(1000);
        assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regionFilterNarrowsTheShops() {
        CartCheckoutTest.login();
        Intent intent = new Intent().putExtra("productid", "1").putExtra("tag", true);   // as the cart opens it
        Activity shops = launch(Select_Insert_listview.class, intent);
        settle(1000);
        shops.findViewById(R.id.rlLocationFilter).performClick();
        settle(1000);
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // lvCity is tapped first and lvProvince second, each at position 0, and both show 北京市
        // there.
        ListView first = popup.findViewById(R.id.lvCity), second = popup.findViewById(R.id.lvProvince);
        first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);   // 北京市
        second.performItemClick(second.getAdapter().getView(0, null, second), 0, 0);   // 北京市
        settle(1000);
        ListView list = rows(shops, R.id.lv_list);
        // Exactly two seeded shops remain for 北京市.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京市", ((TextView) shops.findViewById(R.id.txtLocation)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_location)).getText().toString().startsWith("北京市"));
    }
}
