/*
 * Picks a car through the home tab's brand list and the successive car steps, then checks the car
 * the app stores and that a search shows it. The brand row is found by name because the list is
 * sorted by letter. Each step screen is answered with its first row until the steps end, with a
 * cap of twelve screens. The final search for 机油 must show 速腾 in its title and start no other
 * activity.
 */
package com.bm.beimai.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.activity.buy.SelectCarStep;
import com.bm.beimai.activity.home.Search_VehicleType;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.softlistview.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: pick my car from the home tab through the brand list and the car steps; the car is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @Test
    public void pickMyCarThroughTheSteps() throws Exception {
        Activity main = Home.open();
        Activity brands = Home.tap(main, R.id.iv_car);
        assertTrue(brands instanceof SelectCar);
        AppDriver.settle(800);
        AppDriver.show(brands, "select_car");
        StickyListHeadersListView list = brands.findViewById(R.id.country_lvcountry);
        int row = 0;                                   // the list is sorted by letter: 大众 is not the server's first brand
        while (!"大众".equals(((SortModel) list.getAdapter().getItem(row)).getName())) row++;
        // The click below goes to wrapped-list position row + 1; selecting that position first
        // scrolls the row on screen so getChildAt can find it.
        list.setSelection(row + 1);
        AppDriver.settle(300);
        ListView wrapped = list.getWrappedList();
        // Subtracting the first visible position turns the list position into an on-screen child
        // index.
        wrapped.performItemClick(wrapped.getChildAt(row + 1 - wrapped.getFirstVisiblePosition()), row + 1, 0);
        Activity step = AppDriver.follow(brands);
        // The loop stops when a step leads to a screen that is not a SelectCarStep, when a step
        // has no rows, or after 12 screens.
        for (int i = 0; i < 12 && step instanceof SelectCarStep; i++) {   // the first row at every step
            AppDriver.settle(800);
            ListView rows = step.findViewById(R.id.lv_selectcar);
            // An empty step ends the loop rather than clicking a row that does not exist.
            if (rows.getAdapter() == null || rows.getAdapter().getCount() == 0) break;
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            step = AppDriver.follow(step);
        }
        // The stored car is the result of taking the first row at each step, ending at caryearid
        // 11101.
        UserCarModel car = App.createInstance().getCarModel();
        assertEquals("一汽-大众", car.getFactoryname());
        assertEquals("速腾", car.getCarmodelname());
        assertEquals(1, car.getCarbrandid());
        assertEquals(11101, car.getCaryearid());

        Intent search = new Intent(RuntimeEnvironment.getApplication(), Search_VehicleType.class).putExtra("keyword", "机油");
        Activity results = AppDriver.launch(Search_VehicleType.class, search);
        AppDriver.settle(1000);
        // The results screen's title includes the chosen model.
        String shown = ((TextView) results.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(shown, shown.contains("速腾"));
        assertNull(Shadows.shadowOf(results).getNextStartedActivity());       // no car reminder
    }
}
