/*
 * Drives the product detail screen end to end under Robolectric, against a freshly reset test
 * backend with a saved car and a logged-in user. The single test opens product 1009 and switches
 * brand through a popup, which turns it into product 1011. It then raises the quantity, drags up
 * to the lower detail page, checks the share intent and adds to the cart, reading the backend cart
 * to confirm. Each step works on the screen left by the one before, so the share link and cart
 * entry name 1011 only because the brand switch came first.
 */
package com.bm.beimai.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the product detail screen, its brand choice, quantity, the detail page below, share and add to cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void setUp() {
        // Reset comes first, then the saved car and the login; the add-to-cart call at the end
        // depends on both.
        AppDriver.startBackend().reset();
        Buy.saveCar();
        Buy.login();
    }

    /**
     * A popup is not part of the activity's view tree, so the brand chooser is reached through
     * Robolectric's shadow of the application, which keeps the last popup shown.
     */
    static PopupWindow latestPopup(Activity a) {
        return Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    /** The user scrolls the upper page to its end, then keeps dragging up. */
    static void dragUp(Activity a) {
        // The upper page must already be at its bottom; otherwise the drag would only scroll it
        // and the lower page would never load.
        ScrollView upper = findScroll(a.findViewById(R.id.fl_base_info));
        upper.scrollTo(0, upper.getChildAt(0).getHeight());
        View drag = a.findViewById(R.id.dl_product_detial);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at 80% of the view height and moves up 10% per step, so six moves
        // reach 20%; the UP at y − 0.6·height also lands at 20%. Event times are 20 ms apart and
        // the UP comes at 200 ms.
        float x = drag.getWidth() / 2f, y = drag.getHeight() * 0.8f;
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++)
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * drag.getHeight() * 0.1f, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - drag.getHeight() * 0.6f, 0));
        settle(1000);
    }

    /**
     * Depth-first search for the first ScrollView at or below v. It returns null if there is none,
     * and dragUp would then fail with a NullPointerException.
     */
    static ScrollView findScroll(View v) {
        if (v instanceof ScrollView) return (ScrollView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ScrollView s = findScroll(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    @Test
    public void brandQuantityDetailPageShareAndCart() {
        // The screen reads the id and isVIP extras; 1009 is the seeded oil product whose brand is
        // switched below.
        Activity detail = AppDriver.launch(ProductDetailActivity.class, new Intent().putExtra("id", "1009").putExtra("isVIP", false));
        settle(1000);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("商品详情", "机油", "￥399.00", "美孚", "SN级 4L装", "包装一般")));   // the latest comment's tag

        detail.findViewById(R.id.rl_select_brand_distribution).performClick();   // 品牌: choose 壳牌
        settle(300);
        // The chooser content is taken from the latest popup, so this must come after the settle
        // that lets the popup open.
        View choice = latestPopup(detail).getContentView();
        Buy.findText(choice, "壳牌").performClick();
        choice.findViewById(R.id.tv_select_brand_sure).performClick();
        settle(1000);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("壳牌", "￥358.00", "1011")));
        assertFalse(texts(detail).toString(), texts(detail).contains("包装一般"));   // 1011 has no comments

        // One tap from the starting quantity of 1 gives 2, the quantity expected on the cart item
        // at the end.
        detail.findViewById(R.id.btnAdd).performClick();
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());

        dragUp(detail);   // the picture-and-text page below loads the product's template
        View lower = detail.findViewById(R.id.ll_detial_lv_content_baseinfo);
        assertTrue(Buy.findText(lower, "型号规格:") != null && Buy.findText(lower, "0W-20") != null);

        detail.findViewById(R.id.iv_sub_base_right_icon_2).performClick();   // share
        // Sharing starts a chooser, and the actual send intent is nested in the chooser's
        // EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link ends with the current product id, 1011, so the share follows the brand
        // switch.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pd/shangpinxinxi/1011"));

        detail.findViewById(R.id.tv_product_detial_add_cartShop).performClick();
        settle(1000);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The cart was empty after reset, so index 0 is the item just added.
        JSONObject item = AppDriver.backend.data().getJSONArray("cart").getJSONObject(0);
        assertEquals(1011L, item.getLongValue("productid"));
        assertEquals(2, item.getIntValue("quantity"));
        assertEquals(11101L, item.getLongValue("caryearid"));   // the saved car
    }
}
