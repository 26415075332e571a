package com.bm.beimai.home;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bm.beimai.App;
import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.mode.UserCarModel;

/** Opens the main screen on its home tab and reaches the rows of the home list. */
final class Home {

    static Activity open() {
        AppDriver.startBackend();
        Activity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.settle(1500);
        return main;
    }

    /** Scrolls the home list to row (0 search, 1 banner, 2 service grid, 3 notices and flash sale). */
    static void scrollTo(Activity main, int row) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptrlv_home)).getRefreshableView();
        list.setSelection(row);
        AppDriver.settle(300);
    }

    /** Clicks the view with this id as a user taps it, then starts the screen it opened. */
    static Activity tap(Activity on, int id) {
        View v = on.findViewById(id);
        v.performClick();
        AppDriver.settle(300);
        return AppDriver.follow(on);
    }

    /** The car the car steps save for 大众 一汽-大众 速腾 2015款 1.4T (see CarTest). */
    static void saveCar() {
        AppDriver.startBackend();
        UserCarModel car = new UserCarModel();
        car.setCarbrandid(1);
        car.setFactoryid(11);
        car.setFactoryname("一汽-大众");
        car.setCarmodelid(111);
        car.setCarmodelname("速腾");
        car.setCarlevelid(2);
        car.setCaryearid(11101);
        car.setCaryearname("2015款 1.4T 自动 舒适型");
        App.createInstance().saveCarModel(car);
    }
}
