/*
 * Robolectric tests of the question-and-answer screens, each run logged in as user 1 after
 * Screen.reset. Screens are opened through open, which puts at most one string extra on an
 * explicit intent. Results are checked both in the texts shown and in the backend's data tables,
 * read through table, so each tap is followed by settle until its request has reached the backend.
 * opened reads the class of the activity a screen started last; that activity is not run.
 */
package com.bm.beimai.ask;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.ask.AboutConcernActivity;
import com.bm.beimai.activity.ask.CollectionProblemsActivity;
import com.bm.beimai.activity.ask.LookNewmsg;
import com.bm.beimai.activity.ask.LookUser_Question_Activity;
import com.bm.beimai.activity.ask.Look_Question_Activity;
import com.bm.beimai.activity.ask.MyAnswer;
import com.bm.beimai.activity.ask.MyQuestion;
import com.bm.beimai.activity.ask.RankingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 6-9: a user's page with follow/unfollow, the user's own lists, messages and the ranking. */
@RunWith(RobolectricTestRunner.class)
public class AskPagesTest {

    @Before
    public void setUp() {
        Screen.reset();
        AppDriver.login("13800138000", "123456");   // 车友小王 (user 1): follows 老司机 (user 3), collected question 1
    }

    /**
     * A null key opens the screen with no extra, as the user's own lists need.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return AppDriver.launch(cls, intent);
    }

    private static JSONArray table(String name) {
        return AppDriver.backend.data().getJSONArray(name);
    }

    /**
     * If the screen started nothing, getNextStartedActivity is null and this throws
     * NullPointerException, which fails the test at that point.
     */
    private static String opened(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void userPageCountsAndFollow() {
        Activity user = open(LookUser_Question_Activity.class, "userId", "3");
        List<String> texts = AppDriver.texts(user);
        assertTrue(texts.toString(), texts.contains("老司机") && texts.contains("凯美瑞多久换一次刹车片？"));
        // User 3's counts: one adopted answer, no users followed, and one follower, who is user 1
        // from the seed data.
        assertEquals("1", Screen.texts(user.findViewById(R.id.tv_adopnum)).get(0));          // adopted answers
        assertEquals("0", Screen.texts(user.findViewById(R.id.tv_lookuser_attentionnum)).get(0));
        assertEquals("1", Screen.texts(user.findViewById(R.id.tv_lookuser_fansnum)).get(0));

        // User 1 already follows user 3, so the button starts as unfollow and the follows table
        // ends up empty. Following again adds one row with targetid 3.
        Screen.tap(user, "-取消关注");
        AppDriver.settle(1500);
        assertEquals(0, table("follows").size());
        Screen.tap(user, "+关注");
        AppDriver.settle(1500);
        assertEquals(3, table("follows").getJSONObject(0).getIntValue("targetid"));

        Activity own = open(LookUser_Question_Activity.class, "userId", "1");
        // The toast is checked without settle, so it has to appear as soon as the button is
        // clicked on the user's own page.
        own.findViewById(R.id.bt_user).performClick();
        assertEquals("不能关注自己哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myQuestionsAnswersCollectionsAndFollows() {
        assertTrue(AppDriver.texts(open(MyQuestion.class, null, null)).contains("高速上胎压报警怎么处理？"));
        // User 1 has no answers in the seed data, so the list's empty view is shown.
        assertTrue(open(MyAnswer.class, null, null).findViewById(R.id.empty_text).isShown());     // answered none

        Activity collected = open(CollectionProblemsActivity.class, null, null);
        assertTrue(AppDriver.texts(collected).contains("速腾冷车启动有异响是什么原因？"));
        // Only one question is collected, so the first iv_collent in the view tree belongs to its
        // row.
        ImageView heart = collected.findViewById(R.id.iv_collent);
        heart.performClick();                                      // the row's collect icon: uncollect
        AppDriver.settle(1500);
        assertEquals(0, table("collects").size());

        Activity follows = open(AboutConcernActivity.class, null, null);
        // The row is the view two parents above the name's TextView. A long click on it opens a
        // dialog whose unfollow item removes the only follow.
        View row = (View) Screen.find(follows.getWindow().getDecorView(), "老司机").getParent().getParent();
        row.performLongClick();
        Screen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注");
        AppDriver.settle(1500);
        assertEquals(0, table("follows").size());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesByClass() {
        // A class-5 message for user 1 is added before the screen opens, so the pager's first page
        // lists it, and tapping its title opens the question screen.
        table("messages").add(JSONObject.parseObject("{\"sid\":3,\"userid\":1,\"classid\":5,\"title\":\"新回答\","
                + "\"content\":\"阿飞 回答了您的问题：高速上胎压报警怎么处理？\",\"addtime\":\"2016-05-19 08:00:00\",\"isread\":0}"));
        Activity messages = open(LookNewmsg.class, null, null);
        ViewPager pager = messages.findViewById(R.id.vp_look_newmsg_content);
        assertTrue(Screen.texts(pager.getChildAt(0)).contains("阿飞 回答了您的问题：高速上胎压报警怎么处理？"));
        Screen.tap(pager.getChildAt(0), "新回答");
        assertEquals(Look_Question_Activity.class.getName(), opened(messages));

        // Tapping the second heading moves the pager to page 1, which shows the seeded welcome
        // message.
        Screen.tap(messages, "系统消息");
        AppDriver.settle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screen.texts(pager.getChildAt(1)).contains("欢迎注册"));
    }

    @Test
    public void rankingByAdoptionsAndFans() {
        Activity rank = open(RankingListActivity.class, null, null);
        ViewPager pager = rank.findViewById(R.id.nr_viewpager);
        List<String> adoptions = Screen.texts(pager.getChildAt(0));
        // Each row's texts are expected to read rank, then name, so the text after "1" must be
        // user 3's name; user 3 is the only user with an adoption.
        assertEquals(adoptions.toString(), "老司机", adoptions.get(adoptions.indexOf("1") + 1));   // rank 1: 1 adoption

        Screen.tap(rank, "粉丝数");
        AppDriver.settle(1000);
        assertEquals(1, pager.getCurrentItem());
        // The first miv_user_header in the view tree opens a user's page.
        rank.findViewById(R.id.miv_user_header).performClick();
        assertEquals(LookUser_Question_Activity.class.getName(), opened(rank));
    }
}
