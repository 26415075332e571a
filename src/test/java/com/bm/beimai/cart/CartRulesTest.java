/*
 * Checks the cart screen's refusals and rules. Without a login the cart leads to the login screen;
 * checkout and delete need a selected item; quantity cannot drop below 1; totals follow a quantity
 * change. Every test except the first logs in and adds product 1001 through cartWith, which reuses
 * CartCheckoutTest's helpers; that is why setUp stores the started backend in
 * CartCheckoutTest.backend. The tests reach the single cart item as list child 1.
 */
package com.bm.beimai.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bm.beimai.AppDriver.launch;
import static com.bm.beimai.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart's rules: checkout refusals, quantity below 1, totals after a change, delete. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    @Before
    public void setUp() {
        // CartCheckoutTest.cart() reads this static field, so it must be set before any helper
        // runs.
        CartCheckoutTest.backend = AppDriver.startBackend();
        CartCheckoutTest.backend.reset();
    }

    private Activity cartWith(String productId) {
        CartCheckoutTest.login();
        CartCheckoutTest.addFromDetail(productId);
        Activity cart = launch(MyShopingCarActivity.class, null);
        settle(1000);
        return cart;
    }

    private View row(Activity cart, int position) {
        // getChildAt counts only on-screen children; the tests use index 1 for the lone item.
        return InstallShopTest.rows(cart, R.id.lv_list).getChildAt(position);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void notLoggedInGoesToLogin() {
        // the app keeps its preferences for the process: drop the login of an earlier test
        PrefsUtils.setString(RuntimeEnvironment.getApplication(), "tokeninfo", "");
        // Both stored token keys are emptied before the cart opens.
        PrefsUtils.setString(RuntimeEnvironment.getApplication(), "token", "");
        Activity cart = launch(MyShopingCarActivity.class, null);
        // The cart redirects as it launches, so the next started activity is read without any tap.
        Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkoutRefusedWhenNothingSelected() {
        Activity cart = cartWith("1001");
        row(cart, 1).findViewById(R.id.rb_cart).performClick();   // unselect the only item
        settle(1000);
        assertEquals(0, CartCheckoutTest.cart().get(0).getIntValue("isproduct"));
        cart.findViewById(R.id.tv_accounts).performClick();
        assertEquals("请先选择购买商品", ShadowToast.getTextOfLatestToast());
        // The refusal started no activity.
        assertEquals(null, Shadows.shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void quantityStaysAtLeastOneAndTotalsFollowChanges() {
        Activity cart = cartWith("1001");
        // A new item has quantity 1, so reduce is refused with a toast and the backend still holds
        // 1.
        row(cart, 1).findViewById(R.id.btnReduce).performClick();
        assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CartCheckoutTest.cart().get(0).getIntValue("quantity"));
        row(cart, 1).findViewById(R.id.btnAdd).performClick();
        settle(1000);
        assertEquals(2, CartCheckoutTest.cart().get(0).getIntValue("quantity"));
        // 2 × 38.00 = ¥76.00.
        assertEquals("¥76.00", text(cart, R.id.tv_shop_money));
        // tvNum is read directly from the activity's field.
        assertEquals("2", ((MyShopingCarActivity) cart).tvNum.getText().toString());
    }

    @Test
    public void deleteNeedsASelectionAndTheConfirmDialog() {
        Activity cart = cartWith("1001");
        row(cart, 1).findViewById(R.id.rb_cart).performClick();   // unselect
        settle(1000);
        cart.findViewById(R.id.tv_sub_base_right_text_1).performClick();   // 编辑
        assertTrue(cart.findViewById(R.id.bt_delete).isShown());
        // With nothing selected, delete is refused.
        cart.findViewById(R.id.bt_delete).performClick();
        assertEquals("请选择删除商品", ShadowToast.getTextOfLatestToast());
        row(cart, 1).findViewById(R.id.rb_cart).performClick();   // select again
        settle(1000);
        cart.findViewById(R.id.bt_delete).performClick();
        // The delete goes through the dialog's confirm button, bt_delect, which is a different id
        // from the screen's bt_delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delect).performClick();
        settle(1000);
        assertTrue(CartCheckoutTest.cart().isEmpty());
        assertTrue(cart.findViewById(R.id.bt_buy).isShown());   // the empty cart with its buttons
    }
}
