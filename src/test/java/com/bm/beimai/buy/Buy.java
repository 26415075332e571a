package com.bm.beimai.buy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.util.PrefsUtils;

/** Steps the buy-tab tests share: the saved car, the seed user's login, the 买 tab. */
final class Buy {

    /** The car the user chose earlier (一汽-大众 速腾 2015款 1.4T), saved as SelectCarStep saves it. */
    static void saveCar() {
        App app = App.createInstance();
        UserCarModel car = new UserCarModel();
        car.setCarbrandid(1);
        car.setFactoryid(11);
        car.setFactoryname("一汽-大众");
        car.setCarmodelid(111);
        car.setCarmodelname("速腾");
        car.setCaryearid(11101);
        car.setCaryearname("2015款 1.4T 自动 舒适型");
        car.setCarlevelid(2);
        app.saveCarModel(car);
        PrefsUtils.setString(app, "brand_id", "1");
        PrefsUtils.setString(app, "factoryid", "11");
        PrefsUtils.setString(app, "carmodelid", "111");
        PrefsUtils.setString(app, "caryearid", "11101");
        PrefsUtils.setString(app, "lid", "2");
    }

    /** The seed user logs in on the login screen. */
    static void login() {
        Activity login = AppDriver.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        AppDriver.settle(1000);
    }

    /** The main screen on its 买 tab. */
    static Activity openBuyTab() {
        Activity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.settle(1000);
        ((RadioButton) main.findViewById(R.id.rb_buy)).performClick();
        AppDriver.settle(1500);
        return main;
    }

    /** The first shown TextView under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view as a user taps it, then starts the screen it opened. */
    static Activity tap(Activity on, View v) {
        v.performClick();
        AppDriver.settle(500);
        return AppDriver.follow(on);
    }
}
