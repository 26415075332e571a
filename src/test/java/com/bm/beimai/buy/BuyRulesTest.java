/*
 * Checks refusals and rules of the buy screens with a saved car and nobody logged in. One test
 * confirms a custom mileage only when it is filled. One shows that an unknown product id gets the
 * request-failure toast and no add-to-cart button. One shows that the install-shop link passes the
 * stored location's province and city ids as int extras.
 */
package com.bm.beimai.buy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MileageInfoActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.util.AppInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.bm.beimai.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules and refusals the buy-tab jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BuyRulesTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        Buy.saveCar();
    }

    @Test
    public void customMileageMustBeAboveZero() {
        Activity mileage = AppDriver.launch(MileageInfoActivity.class, new Intent().putExtra("caryearid", "11101"));
        settle(500);
        Buy.findText(mileage.getWindow().getDecorView(), "自定义").performClick();
        mileage.findViewById(R.id.tv_mileage_sure).performClick();
        assertEquals("请输入公里数!", ShadowToast.getTextOfLatestToast());
        assertFalse(mileage.isFinishing());
        ((EditText) mileage.findViewById(R.id.et_mileage_custom)).setText("25000");
        mileage.findViewById(R.id.tv_mileage_sure).performClick();
        assertTrue(mileage.isFinishing());
    }

    @Test
    public void unknownProductShowsFailureAndNoCartButton() {
        // Product 999999 is not in the backend's data, so the detail request fails.
        Activity detail = AppDriver.launch(ProductDetailActivity.class, new Intent().putExtra("id", "999999").putExtra("isVIP", false));
        settle(1000);
        assertEquals(detail.getString(R.string.request_failure), ShadowToast.getTextOfLatestToast());
        // isShown is false when the button or any of its parents is not visible.
        assertFalse(detail.findViewById(R.id.tv_product_detial_add_cartShop).isShown());
    }

    @Test
    public void installShopsNearbyGetTheLocationsProvinceAndCity() {
        // The location ids are stored as strings, and the map screen's extras are read back below
        // as ints, 19 and 1901. The default 0 would show a missing extra.
        AppInitHelper.getInstance().putString("location_province_id", "19");
        AppInitHelper.getInstance().putString("location_current_city_id", "1901");
        Activity detail = AppDriver.launch(ProductDetailActivity.class, new Intent().putExtra("id", "1009").putExtra("isVIP", false));
        settle(1000);
        // This call empties the started-activity queue, so the next read returns the map screen
        // started by the click.
        Shadows.shadowOf(detail).getNextStartedActivity();   // (none so far)
        detail.findViewById(R.id.tv_detil_item_look_installshop).performClick();
        Intent map = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(19, map.getIntExtra("provinceid", 0));
        assertEquals(1901, map.getIntExtra("cityid", 0));
    }
}
