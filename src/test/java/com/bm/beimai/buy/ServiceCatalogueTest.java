/*
 * Exercises the 买 tab's service catalogue and the product encyclopedia, both built on expandable
 * lists. row and click turn a (group, child) pair into a packed position, then a flat list
 * position, then the on-screen child view, so a click acts like a tap on that row. One test
 * expands 保养服务, opens a service's products, adds two of the oil and checks the backend cart. The
 * other opens the encyclopedia, expands a class and checks the shop list it leads to.
 */
package com.bm.beimai.buy;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshExpandableListView;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ShopListPage_Activity;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.activity.buy.productEncyclopediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the repair-service catalogue of the 买 tab, a service's products into the cart, the encyclopedia. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCatalogueTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        Buy.saveCar();
        Buy.login();
    }

    /**
     * The id names a pull-to-refresh wrapper; the ExpandableListView inside it holds the rows.
     */
    static ExpandableListView list(Activity a, int id) {
        return ((PullToRefreshExpandableListView) a.findViewById(id)).getRefreshableView();
    }

    /** The row of (group, child) on screen; child -1 is the group row. */
    static View row(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // The flat position counts the rows of expanded children. Subtracting the first visible
        // position turns it into an on-screen child index; a row scrolled off screen gives null.
        // For example, with group 0 expanded, child 0 is flat 1, and with first visible 0 it is
        // child view 1.
        int pos = list.getFlatListPosition(packed);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static void click(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // ExpandableListView.performItemClick with the flat position expands a group row or fires
        // a child's click. A group must be expanded before its children have a flat position to
        // click.
        list.performItemClick(row(list, group, child), list.getFlatListPosition(packed), 0);
        settle(300);
    }

    @Test
    public void serviceProductsCheckedGoIntoTheCart() {
        Activity main = Buy.openBuyTab();
        ExpandableListView services = list(main, R.id.list);
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("保养服务", "维修服务", "加装服务")));
        // The group must open first; before that, its child rows cannot be reached.
        click(services, 0, -1);                       // 保养服务 opens
        click(services, 0, 0);                        // 更换机油机滤
        Activity products = AppDriver.follow(main);
        settle(1000);
        assertTrue(products instanceof UpdateServer_Project_Activity);
        assertTrue(texts(products).toString(), texts(products).containsAll(java.util.Arrays.asList("更换机油机滤", "机油", "¥399.00")));

        ExpandableListView items = list(products, R.id.ptrelv_server_project_listview);
        View first = row(items, 0, 0);
        // The row's quantity goes from 1 to 2 before the row is checked, and the cart entry below
        // records that 2.
        first.findViewById(R.id.btnAdd).performClick();     // 2 of the 4L oil
        first.performClick();                                // checked
        products.findViewById(R.id.tv_vipshop).performClick();
        settle(1000);
        // The cart badge reads 2 after the one product is added with quantity 2.
        assertEquals("2", ((TextView) products.findViewById(R.id.tv_sub_base_right_shopcarnum)).getText().toString());
        JSONArray cart = AppDriver.backend.data().getJSONArray("cart");
        // Exactly one entry: the checked row.
        assertEquals(cart.toString(), 1, cart.size());
        assertEquals("1009", cart.getJSONObject(0).getString("productid"));
        assertEquals(2, cart.getJSONObject(0).getIntValue("quantity"));
    }

    @Test
    public void encyclopediaClassListsItsProducts() {
        Activity main = Buy.openBuyTab();
        Activity classes = Buy.tap(main, main.findViewById(R.id.rl_all));   // 查看全部维修项目
        settle(1000);
        assertTrue(classes instanceof productEncyclopediaActivity);
        // Here R.id.list is a plain ExpandableListView, not the pull-to-refresh wrapper used on
        // the main tab.
        ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.list);
        click(list, 0, -1);
        settle(700);
        click(list, 0, 0);
        Activity shop = AppDriver.follow(classes);
        settle(1000);
        assertTrue(shop instanceof ShopListPage_Activity);
        ListView rows = ((PullToRefreshListView) shop.findViewById(R.id.lv_search)).getRefreshableView();
        // The shop list must have loaded at least one row from the backend for the chosen class.
        assertTrue(rows.getAdapter().getCount() > 0);
        assertTrue(texts(shop).toString(), texts(shop).containsAll(java.util.Arrays.asList("滤清器", "机油滤清器", "￥38.00")));
    }
}
