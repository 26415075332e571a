/*
 * Checks the buyer's 我的订单 list, its search by order number and one order's detail. setUp places
 * two orders of different products: one awaiting payment and one awaiting receipt. open reaches
 * the list the way the 我的 tab menu does, and OrderActionsTest and OrderRulesTest reuse it. Each
 * test works from the list that open returns.
 */
package com.bm.beimai.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.order.myorder.MyOrderActivity;
import com.bm.beimai.activity.order.myorder.MyOrderDetialActivity;
import com.bm.beimai.activity.order.myorder.MyOrderSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: 我的订单 (tabs, counts, rows), its search and the order detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrdersTest {
    /**
     * Ids kept for the asserts. Because the two orders differ in product, the tests can tell them
     * apart by number or by title.
     */
    long unpaid, shipped;

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend().reset();
        unpaid = Orders.place(1001, 1, false, 1);
        shipped = Orders.place(1023, 2, false, 2);
        // The buyer signs in once here, so open can launch straight into the signed-in list.
        AppDriver.login(Orders.BUYER, Orders.PASS);
    }

    /** As the 我的 tab's menu opens it. */
    static MyOrderActivity open() {
        // A "tag" of false means no keyword filter. searchFilters in OrderRulesTest passes true
        // together with a content extra to filter the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("tag", false);
        MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, intent);
        AppDriver.settle(1500);
        return a;
    }

    @Test
    public void listsOrdersWithCountsAndButtons() throws Exception {
        MyOrderActivity a = open();
        AppDriver.show(a, "order_my_orders");
        TextView all = a.findViewById(R.id.allnum);
        assertEquals("2", all.getText().toString());                                               // 全部: both orders
        assertTrue(all.isShown());
        // fknum and shnum are the per-tab counts: one order awaiting payment and one awaiting
        // receipt.
        assertEquals("1", ((TextView) a.findViewById(R.id.fknum)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.shnum)).getText().toString());
        View root = a.getWindow().getDecorView();
        assertNotNull(Orders.find(root, "" + unpaid));
        assertNotNull(Orders.find(root, "" + shipped));
        assertTrue(AppDriver.texts(a).contains("待付款"));
        assertTrue(AppDriver.texts(a).contains("待收货"));
    }

    @Test
    public void searchByOrderNumber() throws Exception {
        MyOrderActivity list = open();
        list.findViewById(R.id.tv_search).performClick();
        Activity form = AppDriver.follow(list);
        ((EditText) form.findViewById(R.id.et_ordernumber)).setText("" + shipped);
        form.findViewById(R.id.tv_select).performClick();
        Activity result = AppDriver.follow(form);
        AppDriver.settle(1500);
        assertTrue(result instanceof MyOrderSearchResult);
        AppDriver.show(result, "order_search_result");
        View root = result.getWindow().getDecorView();
        assertNotNull(Orders.find(root, "" + shipped));
        // The search must leave out the other order, not merely include the one searched for.
        assertNull(Orders.find(root, "" + unpaid));
    }

    @Test
    public void detailOfAnOrder() throws Exception {
        MyOrderActivity list = open();
        // Clicking the shipped order's product title opens its detail.
        Orders.click(list.getWindow().getDecorView(), "飞利浦H7大灯灯泡 2只装");
        Activity detail = AppDriver.follow(list);
        AppDriver.settle(1000);
        assertTrue(detail instanceof MyOrderDetialActivity);
        AppDriver.show(detail, "order_detail");
        assertEquals("" + shipped, ((TextView) detail.findViewById(R.id.tv_order_detail_ordernum)).getText().toString());
        assertEquals("待收货", ((TextView) detail.findViewById(R.id.tv_order_detail_orderstatustxt)).getText().toString());
        assertNotNull(Orders.find(detail.getWindow().getDecorView(), "飞利浦H7大灯灯泡 2只装"));
        // Only the shipped order's item may appear, so the detail must not mix in the other
        // order's product.
        assertFalse(AppDriver.texts(detail).contains("博世机油滤清器 0986AF0051"));
    }
}
