/*
 * Walks the maintenance plan of the buy tab as a logged-in user with a saved car. The test reads
 * the plan for the current mileage, picks 10000KM in MileageInfoActivity, and swaps the plan's oil
 * for another one in SelectBaoyangProject. It then adds the whole plan to the cart. Each step's
 * screen finishes and main's texts are checked for the new plan. The backend's cart must hold the
 * 7 plan products with the replaced oil 1009 swapped for 1011, and the cart badge must show 7.
 */
package com.bm.beimai.buy;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MileageInfoActivity;
import com.bm.beimai.activity.buy.SelectBaoyangProject;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the maintenance plan of the 买 tab, by mileage, a product replaced, the plan into the cart. */
@RunWith(RobolectricTestRunner.class)
public class MaintenancePlanTest {

    @Before
    public void setUp() {
        // The reset comes first, because the login after it needs the backend's fresh user data.
        AppDriver.startBackend().reset();
        Buy.saveCar();
        Buy.login();
    }

    @Test
    public void planByMileageWithAReplacedOilGoesIntoTheCart() {
        Activity main = Buy.openBuyTab();
        ((RadioButton) main.findViewById(R.id.rb_maintenance)).performClick();
        settle(500);
        // The plan list is kept so the later search for the replace text stays inside the plan and
        // not the whole screen.
        View plan = main.findViewById(R.id.ptrlv_maintenance_content);
        assertTrue(texts(main).containsAll(Arrays.asList("根据当前里程推荐保养项目", "更换机油", "￥399.00", "更换机油滤清器", "￥38.00")));

        Activity mileage = Buy.tap(main, main.findViewById(R.id.tv_maintenance_page_mileage));
        settle(1000);
        assertTrue(mileage instanceof MileageInfoActivity);
        Buy.findText(mileage.getWindow().getDecorView(), "10000KM").performClick();
        settle(1000);
        // Choosing a mileage closes the picker, and main then shows that mileage's plan with the
        // air filter item at ￥55.00.
        assertTrue(mileage.isFinishing());
        assertTrue(texts(main).containsAll(Arrays.asList("10000KM建议保养计划", "更换空气滤清器", "￥55.00")));

        Activity picker = Buy.tap(main, Buy.findText(plan, "更换"));   // the oil of 更换机油
        settle(1000);
        assertTrue(picker instanceof SelectBaoyangProject);
        ListView oils = ((PullToRefreshListView) picker.findViewById(R.id.lv_select_baoyang_project)).getRefreshableView();
        // The refreshable view's positions count its header rows, so the header count is added to
        // reach the second oil.
        oils.setSelection(oils.getHeaderViewsCount() + 1);   // the user scrolls to the second oil
        settle(300);
        Buy.findText(picker.getWindow().getDecorView(), "选择").performClick();   // the other 4L oil, ￥358.00
        settle(1000);
        assertTrue(picker.isFinishing());
        assertTrue(texts(main).contains("￥358.00"));
        // The new price replaces the old one rather than being added next to it.
        assertFalse(texts(main).contains("￥399.00"));

        main.findViewById(R.id.tv_maintenance_add_car).performClick();
        settle(1500);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        List<String> inCart = new ArrayList<>();
        // Collects the productid of each cart row to check which products went in.
        for (Object o : AppDriver.backend.data().getJSONArray("cart")) inCart.add(((JSONObject) o).getString("productid"));
        assertFalse(inCart.toString(), inCart.contains("1009"));
        assertTrue(inCart.toString(), inCart.contains("1011") && inCart.size() == 7);   // every product of the plan
        assertEquals("7", ((TextView) main.findViewById(R.id.cartNum)).getText().toString());
    }
}
