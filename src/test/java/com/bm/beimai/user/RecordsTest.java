/*
 * Runs the message list, car list and inquiry record screens for a logged-in buyer. Each screen is
 * opened through open(), which builds a default Intent when none is given and settles after
 * launch. Tests change the backend's JSON tables before opening a screen, then check both the rows
 * the screen's lists show and the tables after clicks. rows() unwraps a PullToRefreshListView to
 * its inner ListView, and pullUp() replays a finger drag to load the next page.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.activity.buy.SelectCarStep;
import com.bm.beimai.activity.user.common.CarDataActivity;
import com.bm.beimai.activity.user.common.InquiryRecordActivity;
import com.bm.beimai.activity.user.common.InquiryRecordSearchActivity;
import com.bm.beimai.activity.user.common.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9-11: my messages (with paging), my cars (default, delete by long press, add), inquiry records and their search. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        AppDriver.login("13800138000", "123456");
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        Activity activity = AppDriver.launch(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
        AppDriver.settle(1000);
        return activity;
    }

    private static ListView rows(Activity a) {
        return rows(a, R.id.lv_list);
    }

    private static ListView rows(Activity a, int id) {
        // The id must name a PullToRefreshListView, or the cast throws ClassCastException.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The user's finger pulls the list up from its end and lets go. */
    private static void pullUp(PullToRefreshListView list) {
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);   // scrolled to the end
        AppDriver.settle(100);
        long t = SystemClock.uptimeMillis();
        // Touches start at mid width, 10 pixels above the list's bottom edge; ten moves of 60
        // pixels each take the finger 600 pixels up, and the UP event is sent at that same end
        // point.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Event times step by 10 ms, so the moves span 10 to 100 ms and the release comes at
            // 200 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
        AppDriver.settle(1500);
    }

    @Test
    public void messagesPageByPage() {
        JSONArray messages = AppDriver.backend.data().getJSONArray("messages");
        // Adds ten messages for user 1 with sids 3 to 12; the day digit is i % 9 + 1, so i = 9
        // gives 1 and i = 12 gives 4, and it always stays one digit. The assertions below expect
        // twelve rows after paging, two more than these ten.
        for (int i = 3; i <= 12; i++) {
            messages.add(new JSONObject().fluentPut("sid", i).fluentPut("userid", 1).fluentPut("classid", 4)
                    .fluentPut("title", "通知" + i).fluentPut("content", "内容" + i).fluentPut("addtime", "2016-06-0" + (i % 9 + 1) + " 09:00:00"));
        }
        Activity msg = open(MessageActivity.class, null);
        assertTrue(AppDriver.texts(msg).contains("我的消息"));
        // The first page shows 10 rows; the remaining 2 appear only after pullUp.
        assertEquals(10, rows(msg, R.id.lvMessage).getAdapter().getCount());
        pullUp((PullToRefreshListView) msg.findViewById(R.id.lvMessage));
        assertEquals(12, rows(msg, R.id.lvMessage).getAdapter().getCount());
    }

    @Test
    public void myCars() {
        JSONArray cars = AppDriver.backend.data().getJSONArray("usercars");
        // The second car is a clone of the first with id 2, isdefault 0 and a different model and
        // year id, so the list has two rows and only the first starts as default.
        cars.add(((JSONObject) cars.get(0)).clone());
        cars.getJSONObject(1).fluentPut("id", 2).fluentPut("isdefault", 0).fluentPut("carmodelname", "迈腾").fluentPut("caryearid", 11201);
        Activity carData = open(CarDataActivity.class, null);
        assertTrue(AppDriver.texts(carData).toString(), AppDriver.texts(carData).toString().contains("迈腾"));
        // Clicking the second row's rlCarData must make that car the default in the backend table
        // and clear the flag on the first.
        rows(carData).getChildAt(1).findViewById(R.id.rlCarData).performClick();
        AppDriver.settle(1500);
        assertEquals(1, cars.getJSONObject(1).getIntValue("isdefault"));
        assertEquals(0, cars.getJSONObject(0).getIntValue("isdefault"));

        assertTrue(rows(carData).getChildAt(0).findViewById(R.id.rlCarData).performLongClick());   // no click follows
        Dialog confirm = ShadowDialog.getLatestDialog();
        // bt_delect in the confirm dialog deletes the long-pressed first car, which leaves the
        // clone alone at index 0 of the table.
        confirm.findViewById(R.id.bt_delect).performClick();
        AppDriver.settle(1500);
        assertEquals(1, cars.size());
        assertEquals("迈腾", cars.getJSONObject(0).getString("carmodelname"));

        carData.findViewById(R.id.iv_add).performClick();
        Activity step = AppDriver.follow(carData);
        assertTrue(step instanceof SelectCar);
        AppDriver.settle(800);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView brands = step.findViewById(R.id.country_lvcountry);
        int row = 0;
        while (!"大众".equals(((com.bm.beimai.softlistview.SortModel) brands.getAdapter().getItem(row)).getName())) row++;
        brands.setSelection(row + 1);
        AppDriver.settle(300);
        ListView wrapped = brands.getWrappedList();
        // getChildAt counts only the views currently laid out, so the child index is made relative
        // to the wrapped list's first visible position before the click at position row + 1.
        wrapped.performItemClick(wrapped.getChildAt(row + 1 - wrapped.getFirstVisiblePosition()), row + 1, 0);
        // Follows at most 12 SelectCarStep screens, clicking the first row each time, and stops as
        // soon as follow returns something else or a step's list has no rows.
        for (int i = 0; i < 12 && (step = AppDriver.follow(step)) instanceof SelectCarStep; i++) {   // the first row at every step
            AppDriver.settle(800);
            ListView steps = step.findViewById(R.id.lv_selectcar);
            if (steps.getAdapter() == null || steps.getAdapter().getCount() == 0) break;
            steps.performItemClick(steps.getChildAt(0), 0, 0);
        }
        AppDriver.settle(1500);
        assertEquals(2, cars.size());   // added through /Api/Passport/AddUserCarModel
        // 速腾 is the model that choosing the first row at every step is expected to reach in the
        // backend's seeded car data.
        assertEquals("速腾", cars.getJSONObject(1).getString("carmodelname"));
    }

    @Test
    public void inquiryRecordsAndSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryRecordActivity.class).putExtra("tag", false);
        Activity records = open(InquiryRecordActivity.class, intent);
        assertTrue(AppDriver.texts(records).toString(), AppDriver.texts(records).contains("一汽-大众 速腾"));
        records.findViewById(R.id.iv_search).performClick();
        Activity search = AppDriver.follow(records);
        assertTrue(search instanceof InquiryRecordSearchActivity);
        search.findViewById(R.id.tv_select).performClick();   // the last 30 days: the 2016 inquiry is not in them
        Activity found = AppDriver.follow(search);
        assertTrue(found instanceof InquiryRecordActivity);
        // found is a new InquiryRecordActivity started by the search screen, so its texts are
        // separate from those of records, which still lists the inquiry.
        assertFalse(AppDriver.texts(found).contains("一汽-大众 速腾"));
    }
}
