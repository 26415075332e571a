package com.bm.beimai.install;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.util.AppInitHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** What the install tests do as a user: open the 装 tab, read list rows, pick in a dropdown, pull a list. */
class Install {

    /** The app's main screen with the 装 tab chosen (the home tab has located the user in 深圳市). */
    static Activity openTab() {
        AppDriver.startBackend().reset();
        for (String key : new String[]{"store_current_id", "store_current_name", "score_current_id", "score_current_name",
                "location_current_city_id", "location_current_city_name", "location_province_id", "location_province_name"}) {
            AppInitHelper.getInstance().putString(key, "");   // PrefsUtils keeps its preferences across tests: a fresh install
        }
        Activity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.settle(1500);
        ((RadioButton) main.findViewById(R.id.rb_install)).performClick();
        AppDriver.settle(1500);
        return main;
    }

    static ListView rows(Activity screen, int pullListId) {
        return rows(screen.getWindow().getDecorView(), pullListId);
    }

    static ListView rows(View screen, int pullListId) {
        return ((PullToRefreshListView) screen.findViewById(pullListId)).getRefreshableView();
    }

    /** The texts of view textId in every row the list's adapter holds (header rows left out). */
    static List<String> column(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textId);
            out.add(text.getText().toString());
        }
        return out;
    }

    /** Taps the row with the given text in the dropdown list listId of the popup shown last. */
    static void pick(int listId, String label) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(label)) {
                list.performItemClick(row, i, i);
                AppDriver.settle(1500);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the dropdown");
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Drags a pull-to-refresh list down (refresh) or up (load more) with a finger and lets go. */
    static void pull(View pullList, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y = down ? 20 : 420, step = down ? 40 : -40;
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + step * i, 0));
        }
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + step * 10, 0));
        AppDriver.settle(1500);
    }
}
