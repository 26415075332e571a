/*
 * Checks the review list reached from product 1009's detail screen: the summary counts per review
 * type, switching to bad reviews, and the buy bar under the reviews. Setup resets the backend,
 * saves a car and logs in, so the add-to-cart call can succeed and reach the backend cart.
 */
package com.bm.beimai.buy;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ConfirmOrder_Activity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.ProductEvaluationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: a product's reviews by type with their counts, and the buy-now / add-to-cart bar below them. */
@RunWith(RobolectricTestRunner.class)
public class ProductReviewsTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        Buy.saveCar();
        Buy.login();
    }

    @Test
    public void reviewsByTypeThenCartAndBuyNow() {
        Activity detail = AppDriver.launch(ProductDetailActivity.class, new Intent().putExtra("id", "1009").putExtra("isVIP", false));
        settle(1000);
        // Clears toasts left by the detail screen, so the null check below only sees what the
        // reviews screen showed.
        ShadowToast.reset();
        Activity reviews = Buy.tap(detail, detail.findViewById(R.id.tv_all));   // 查看全部评价
        settle(1000);
        assertTrue(reviews instanceof ProductEvaluationActivity);
        assertEquals(null, ShadowToast.getTextOfLatestToast());   // a successful answer shows no server message
        // Four reviews split 2/1/1. At first only the good review text is listed, so the bad one
        // stays absent until its tab is chosen.
        assertTrue(texts(reviews).toString(), texts(reviews).containsAll(Arrays.asList("共4人评价", "好评(2)", "中评(1)", "差评(1)", "价格实惠，包装完好")));
        assertFalse(texts(reviews).contains("瓶身有划痕"));
        ((RadioButton) reviews.findViewById(R.id.rb_bad)).performClick();
        settle(1000);
        assertTrue(texts(reviews).toString(), texts(reviews).containsAll(Arrays.asList("阿飞", "瓶身有划痕", "包装一般")));
        assertFalse(texts(reviews).contains("价格实惠，包装完好"));

        // Reset emptied the cart, so the first cart entry must be the product whose reviews are
        // shown.
        reviews.findViewById(R.id.rb_shop).performClick();   // 加入购物车
        settle(1000);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1009L, AppDriver.backend.data().getJSONArray("cart").getJSONObject(0).getLongValue("productid"));
        ((RadioButton) reviews.findViewById(R.id.rb_buy)).performClick();   // 立即购买
        // follow returns the activity started by the tap; buying now goes straight to order
        // confirmation.
        assertTrue(AppDriver.follow(reviews) instanceof ConfirmOrder_Activity);
    }
}
