/*
 * Checks repair services and the cart. From the home grid's 更多 entry the test reaches
 * Server_Project, whose group 1 child leads to a product screen where one product is added to the
 * cart. The maintenance screen and the VIP list are launched directly. Cart changes are measured
 * on the backend's stored data: cart() is read before and after an add, and exactly one more entry
 * is expected. find locates a TextView by its exact text, which reaches views the tests have no id
 * for.
 */
package com.bm.beimai.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.Vip_ShopList;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.activity.home.BaoYangActivity;
import com.bm.beimai.activity.home.Server_Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 6 and 8: repair services from the grid's 更多, and the maintenance and VIP screens opened by their Intent. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void repairServiceFromGridAddsToCart() throws Exception {
        // The saved car and the login come before the main screen opens, so every later screen has
        // both.
        Home.saveCar();
        AppDriver.login("13800138000", "123456");
        Activity main = Home.open();
        Home.scrollTo(main, 2);
        // 更多 is found by its text, and the click goes to the label's parent, the grid cell.
        View more = find(main.getWindow().getDecorView(), "更多");
        ((View) more.getParent()).performClick();
        Activity services = AppDriver.follow(main);
        assertTrue(services instanceof Server_Project);
        AppDriver.settle(800);
        AppDriver.show(services, "server_project");
        ExpandableListView groups = services.findViewById(R.id.list);
        groups.expandGroup(1);                                      // 维修服务
        AppDriver.settle(300);
        // The child's flat position is computed after expanding, because getChildAt counts group
        // and child rows together. For example, with group 0 collapsed and group 1 expanded, child
        // 0 of group 1 is flat position 2.
        int child = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        groups.performItemClick(groups.getChildAt(child), child, 0);
        Activity products = AppDriver.follow(services);
        assertTrue(products instanceof UpdateServer_Project_Activity);
        AppDriver.settle(1000);
        AppDriver.show(products, "repair_products");
        int before = cart().size();
        // Starting from the 布雷博 label, parents are climbed until the view whose parent is an
        // AbsListView, which is the list row itself.
        View row = find(products.getWindow().getDecorView(), "布雷博");
        while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        row.performClick();                                          // picks the product
        products.findViewById(R.id.tv_vipshop).performClick();     // 一键添加购物车
        AppDriver.settle(1000);
        // One tap on the product and one on tv_vipshop must add exactly one cart entry.
        assertEquals(before + 1, cart().size());
    }

    @Test
    public void maintenanceScreenOpensByItsIntent() throws Exception {
        Home.saveCar();
        // Launched with no Intent, the screen works from the car saved by Home.saveCar, which also
        // starts the backend.
        Activity baoyang = AppDriver.launch(BaoYangActivity.class, null);
        AppDriver.settle(1500);
        AppDriver.show(baoyang, "baoyang");
        assertTrue(AppDriver.texts(baoyang).toString(), AppDriver.texts(baoyang).contains("常规保养")
                && AppDriver.texts(baoyang).contains("更换机油"));
    }

    @Test
    public void vipListAddsToCart() throws Exception {
        AppDriver.startBackend();
        AppDriver.login("13800138000", "123456");
        Activity vip = AppDriver.launch(Vip_ShopList.class, null);
        AppDriver.settle(1000);
        AppDriver.show(vip, "vip_list");
        // lv_list may be a plain ListView or a PullToRefreshListView, and either way rows ends up
        // as the ListView holding the items.
        ListView rows = vip.findViewById(R.id.lv_list) instanceof ListView ? vip.findViewById(R.id.lv_list)
                : ((com.bm.beimai.PullToRefreshListView.PullToRefreshListView) vip.findViewById(R.id.lv_list)).getRefreshableView();
        int before = cart().size();
        rows.getChildAt(0).findViewById(R.id.bt_add).performClick();
        AppDriver.settle(800);
        assertEquals(before + 1, cart().size());
    }

    private static JSONArray cart() {
        // The cart is read from the backend data, so the count reflects what the add request
        // stored, not what a screen shows.
        return AppDriver.backend.data().getJSONArray("cart");
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals text, or null when
     * none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
