/*
 * Drives the 装 tab under Robolectric and checks its shop list for the city it opens on: the row
 * order, the tv_num count, the detail screen a row click starts, and the score, store-type and
 * region filters. Each test opens the tab afresh with Install.openTab and reads the titles through
 * column on the ListView that rows returns. The filter tests click a filter row and then choose an
 * entry by its text with pick.
 */
package com.bm.beimai.install;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.install.InstallDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.install.Install.column;
import static com.bm.beimai.install.Install.pick;
import static com.bm.beimai.install.Install.rows;
import static org.junit.Assert.assertEquals;

/** Job 1: the 装 tab lists the install shops of the chosen region; filters by region, score order and store type. */
@RunWith(RobolectricTestRunner.class)
public class InstallListTest {

    @Test
    public void tabListsShopsOfCityAndRowOpensShop() {
        Activity main = Install.openTab();
        ListView list = rows(main, R.id.lv_list);
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(Arrays.asList("福田快修", "宝安轮胎保养店", "南山汽修服务中心"), column(list, R.id.tv_title));   // best score first
        // Row 1 of the best-first order is 宝安轮胎保养店, so the "id" extra checked below is that shop's
        // own id, "3", and not its row position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(InstallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void scoreAndStoreFiltersChangeList() {
        Activity main = Install.openTab();
        main.findViewById(R.id.rlScoreFilter).performClick();
        // 评分从低到高 gives the exact reverse of the default list. The 直营店 store filter then narrows
        // that reordered list to one shop and updates both txtStore and the count.
        pick(R.id.lv_level, "评分从低到高");
        assertEquals(Arrays.asList("南山汽修服务中心", "宝安轮胎保养店", "福田快修"), column(rows(main, R.id.lv_list), R.id.tv_title));
        main.findViewById(R.id.rlStoreFilter).performClick();
        pick(R.id.lv_level, "直营店");
        assertEquals(Arrays.asList("南山汽修服务中心"), column(rows(main, R.id.lv_list), R.id.tv_title));
        assertEquals("直营店", ((TextView) main.findViewById(R.id.txtStore)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void regionFilterChangesListAndShowsEmptyState() {
        Activity main = Install.openTab();
        main.findViewById(R.id.rlLocationFilter).performClick();
        // The region dialog is given time to fill its lists before pick looks an entry up by text.
        // The province is picked in lvCity, then the city in lvProvince.
        settle(1500);
        pick(R.id.lvCity, "北京市");
        pick(R.id.lvProvince, "北京市");
        assertEquals(Arrays.asList("朝阳汽车服务站", "海淀精修店"), column(rows(main, R.id.lv_list), R.id.tv_title));
        main.findViewById(R.id.rlLocationFilter).performClick();
        settle(1500);
        pick(R.id.lvCity, "广东省");
        pick(R.id.lvProvince, "广州市");
        // A region with no shops hides llContent and shows llNoContent, rather than leaving an
        // empty list on screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoContent).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llContent).getVisibility());
    }
}
