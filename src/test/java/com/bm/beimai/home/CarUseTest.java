/*
 * Drives three car-use product paths under Robolectric. The first goes from the home list's row 3
 * through two category screens to a product list. The second opens the filter drawer on a directly
 * launched product list and cancels it. The third sends a push whose extras start
 * CarUseProductDetails. Each test starts the backend, either directly or through Home.open, and
 * asserts on the texts AppDriver collects from a screen. The click helper taps a row of
 * R.id.listview and returns the activity that tap started, and drawer walks the view tree to reach
 * the MenuDrawer whose state is checked.
 */
package com.bm.beimai.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.home.AutomobileFragment;
import com.bm.beimai.activity.home.CarUseProductActivity;
import com.bm.beimai.activity.home.CarUseProductDetails;
import com.bm.beimai.push.PushHandler;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: car-use products from the home grid, the filter drawer's cancel there, and the push that opens a category. */
@RunWith(RobolectricTestRunner.class)
public class CarUseTest {

    @Test
    public void carUseProductsFromHome() throws Exception {
        Activity main = Home.open();
        Home.scrollTo(main, 3);
        Activity classes = Home.tap(main, R.id.iv_threeicon);
        assertTrue(classes instanceof AutomobileFragment);
        AppDriver.settle(800);
        // Passing the collected texts as the message makes a failing assertion print everything
        // the screen showed.
        assertTrue(AppDriver.texts(classes).toString(), AppDriver.texts(classes).contains("汽车用品"));
        // Row 0 of the class list is expected to read 汽车用品, and click hands back the screen that
        // the row tap started.
        Activity children = click(classes, 0);                      // 汽车用品
        AppDriver.settle(500);
        assertTrue(AppDriver.texts(children).toString(), AppDriver.texts(children).contains("车载电器"));
        // The instanceof check confirms which screen follow returned before the longer settle lets
        // its items load.
        Activity products = click(children, 0);                     // 车载电器
        assertTrue(products instanceof CarUseProductActivity);
        AppDriver.settle(1000);
        AppDriver.show(products, "car_use_products");
        assertTrue(AppDriver.texts(products).toString(), AppDriver.texts(products).contains("车载充电器"));
    }

    @Test
    public void filterCancelClosesTheDrawer() {
        // The product list is launched directly with rootid, classid and classname extras, all
        // passed as strings.
        AppDriver.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarUseProductActivity.class)
                .putExtra("rootid", "5").putExtra("classid", "0").putExtra("classname", "油液养护");
        Activity products = AppDriver.launch(CarUseProductActivity.class, intent);
        AppDriver.settle(1000);
        // The drawer is found once by walking the decor view, and that same instance is read after
        // both clicks, so the change from open to closed is seen on one object.
        MenuDrawer drawer = drawer(products.getWindow().getDecorView());
        products.findViewById(R.id.tv_search_screening).performClick();
        AppDriver.settle(800);
        // The drawer must be open after tv_search_screening; otherwise a closed state after cancel
        // would prove nothing.
        assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
        products.findViewById(R.id.tv_filter_cancel).performClick();
        AppDriver.settle(800);
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
    }

    @Test
    public void pushOpensTheCategoryItNames() {
        AppDriver.startBackend();
        // The push extras are plain strings, and the Intent that handleNotification starts on the
        // application is taken back from its shadow.
        Map<String, String> extra = new HashMap<>();
        extra.put("ContentType", "6");
        extra.put("Id", "5");
        PushHandler.getInstance().handleNotification(extra);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // That Intent is launched as CarUseProductDetails, and the product text shows that the Id
        // extra picked the expected data.
        Activity list = AppDriver.launch(CarUseProductDetails.class, next);
        AppDriver.settle(1000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("壳牌玻璃水 -25℃ 2L"));
    }

    /**
     * Taps the row by its laid-out child: getChildAt counts only visible children, so row must be
     * on screen or the view passed is null.
     */
    private static Activity click(Activity on, int row) {
        ListView list = on.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(row), row, 0);
        return AppDriver.follow(on);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first MenuDrawer
     * met, or null when the tree holds none.
     */
    private static MenuDrawer drawer(View v) {
        if (v instanceof MenuDrawer) return (MenuDrawer) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MenuDrawer d = drawer(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }
}
