/*
 * Exercises a shop's detail screen launched with an id extra. It checks the shop's home info,
 * picture pager and comment counts. On the 服务 tab, rows start UpdateServer_Project_Activity with
 * the shop and service ids. On the 评价 page, tabs filter comments by type. openShop resets the
 * backend before each launch. commenters clicks an evaluation tab and reads the tv_username column
 * of the list in the pager's current fragment, which currentComments reaches. The last test pulls
 * that list both ways to show the no-more-data toast follows load-more only.
 */
package com.bm.beimai.install;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.install.InstallDetailActivity;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.texts;
import static com.bm.beimai.install.Install.column;
import static com.bm.beimai.install.Install.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: a shop's detail (extra "id", as the list row sends it) with its tabs 首页 / 服务 / 评价. */
@RunWith(RobolectricTestRunner.class)
public class InstallDetailTest {

    /**
     * The reset gives each test the same backend data, so counts such as 3 comments and 8 services
     * hold whichever test ran first.
     */
    static Activity openShop(String id) {
        AppDriver.startBackend().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallDetailActivity.class).putExtra("id", id);
        Activity detail = AppDriver.launch(InstallDetailActivity.class, intent);
        settle(1500);
        return detail;
    }

    /** Chooses a tab of the 评价 page and gives the names of the comments it lists. */
    static List<String> commenters(Activity detail, int tabId) {
        ((RadioButton) detail.findViewById(tabId)).performClick();
        settle(1500);
        // column builds every adapter row through getView, so comments count whether or not they
        // are on screen.
        return column(rows(currentComments(detail), R.id.lv_evaluation), R.id.tv_username);
    }

    static android.view.View currentComments(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.vpInstallDetailEvaluation);
        // The comments list is the view of the fragment the adapter gives for the pager's current
        // item, so the tab click has to move the pager before this is read.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void shopHomeServicesAndComments() {
        Activity detail = openShop("1");
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList(
                "南山汽修服务中心", "深圳市南山区科技园南区2栋", "安装店简介: 直营店，专业保养与维修")));
        // The counts 3 and 2 match the 共3人评价 label and the two good commenters checked on the 评价
        // tab.
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_evaluation)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_goodevaluation)).getText().toString());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.insert_gallery)).getAdapter().getCount());   // pictures

        ((RadioButton) detail.findViewById(R.id.rb_server)).performClick();   // 服务
        settle(500);
        ListView services = rows(detail, R.id.lv_server);
        // All 8 services are counted on the adapter, while the click goes to ll_content inside
        // child 0, not to the row itself.
        assertEquals(8, services.getAdapter().getCount());
        assertEquals("更换机油机滤", ((TextView) services.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        services.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(UpdateServer_Project_Activity.class.getName(), next.getComponent().getClassName());
        // The service screen receives shop id 1 and service id 101 as string extras.
        assertEquals("1", next.getStringExtra("installshopid"));
        assertEquals("101", next.getStringExtra("id"));

        ((RadioButton) detail.findViewById(R.id.rb_product)).performClick();   // 评价: counts, the good comments first
        settle(1500);
        assertEquals("共3人评价", ((TextView) detail.findViewById(R.id.rb_even)).getText().toString());
        assertEquals("差评(1)", ((TextView) detail.findViewById(R.id.rb_bad)).getText().toString());
        // Right after 评价 opens, the list holds only the two good comments, the same names the
        // rb_good tab gives below.
        assertEquals(Arrays.asList("老司机", "车友小王"), column(rows(currentComments(detail), R.id.lv_evaluation), R.id.tv_username));
    }

    @Test
    public void evaluationTabsShowTheirType() {
        Activity detail = openShop("1");
        ((RadioButton) detail.findViewById(R.id.rb_product)).performClick();
        settle(1500);
        // The 3 comments split into 2 good, none under rb_comments and 1 bad, and the all tab
        // lists the bad one first.
        assertEquals(Arrays.asList("路人甲", "老司机", "车友小王"), commenters(detail, R.id.rb_even));
        assertEquals(Arrays.asList("老司机", "车友小王"), commenters(detail, R.id.rb_good));
        assertEquals(Collections.emptyList(), commenters(detail, R.id.rb_comments));
        assertEquals(Arrays.asList("路人甲"), commenters(detail, R.id.rb_bad));
    }

    @Test
    public void noMoreDataOnlyWhenLoadingMore() {
        Activity detail = openShop("3");   // a shop nobody has commented on
        ((RadioButton) detail.findViewById(R.id.rb_product)).performClick();
        settle(1500);
        android.view.View comments = currentComments(detail).findViewById(R.id.lv_evaluation);
        // The toast record is cleared so a null result shows that the refresh raised no toast.
        ShadowToast.reset();
        Install.pull(comments, true);   // refresh
        assertNull(ShadowToast.getTextOfLatestToast());
        // Load more on the shop without comments gives 没有更多数据了, while the refresh before it gave
        // no toast.
        Install.pull(comments, false);   // load more
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
