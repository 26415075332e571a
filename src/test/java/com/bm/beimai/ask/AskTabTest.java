/*
 * Drives the ask tab of MainActivity under Robolectric. It covers the per-class question lists,
 * the drawer (login gate, user card, sign-in and its links), the question search, and lists
 * reloading after the system re-creates the screens. openAskTab gives each test a main screen
 * already on the ask tab. nextStarted reads the class of the next started activity. Each of its
 * calls takes one intent off Robolectric's queue, so successive calls see successive starts in
 * order. Every test begins from Screen.reset, logged out and with fresh backend data.
 */
package com.bm.beimai.ask;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.ask.AboutConcernActivity;
import com.bm.beimai.activity.ask.Ask_Search_Activity;
import com.bm.beimai.activity.ask.CollectionProblemsActivity;
import com.bm.beimai.activity.ask.LookNewmsg;
import com.bm.beimai.activity.ask.Look_Question_Activity;
import com.bm.beimai.activity.ask.MyAnswer;
import com.bm.beimai.activity.ask.MyQuestion;
import com.bm.beimai.activity.ask.MyQuestions;
import com.bm.beimai.activity.ask.RankingListActivity;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.fragment.AskFragment;
import com.bm.beimai.fragment.ContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: the 问 tab's question lists, its drawer with the user's card and sign-in, and the question search. */
@RunWith(RobolectricTestRunner.class)
public class AskTabTest {

    @Before
    public void setUp() {
        // Starting logged out matters for the drawer test, whose first click must be refused.
        Screen.reset();
    }

    /**
     * Returns the main activity, not the fragment. Tests reach the ask fragment through
     * ContentFragment.fragments instead.
     */
    private Activity openAskTab() {
        Activity main = AppDriver.launch(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rb_ask)).performClick();
        AppDriver.settle(1500);
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns. If nothing was started it returns
     * null, and the getComponent call then fails the test.
     */
    private static String nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void questionListsByClassOpenAQuestion() {
        Activity main = openAskTab();
        // Index 2 of ContentFragment.fragments is cast to AskFragment, whose own fragments list
        // holds one page per question class. Page 0 is read before any class tab is tapped, and
        // page 2 is read after the breakdown class tab is tapped.
        AskFragment ask = (AskFragment) ContentFragment.fragments.get(2);
        List<String> latest = Screen.texts(ask.fragments.get(0).getView());
        // The joined texts are the failure message, so a wrong list is printed.
        assertTrue(latest.toString(), latest.contains("高速上胎压报警怎么处理？") && latest.contains("凯美瑞多久换一次刹车片？"));

        Screen.tap(main, "故障维修");                       // class 1: breakdowns only
        AppDriver.settle(1500);
        List<String> breakdowns = Screen.texts(ask.fragments.get(2).getView());
        assertTrue(breakdowns.toString(), breakdowns.contains("速腾冷车启动有异响是什么原因？"));
        // A question from another class must be missing, which shows that the page is filtered and
        // not simply the full list.
        assertFalse(breakdowns.contains("高速上胎压报警怎么处理？"));

        // Screen.tap climbs from the question's text to the first clickable view. If it reaches
        // the list first, it fires the list's item click with that row's position.
        Screen.tap(ask.fragments.get(2).getView(), "速腾冷车启动有异响是什么原因？");
        Activity question = AppDriver.follow(main);
        assertTrue(question instanceof Look_Question_Activity);
        assertTrue(AppDriver.texts(question).contains("早上冷车启动发动机舱有哒哒声，热车后消失。"));
    }

    @Test
    public void drawerNeedsLoginThenShowsCardSignsInAndLinks() {
        Activity main = openAskTab();
        main.findViewById(R.id.iv_data).performClick();       // the drawer's sign-in, not logged in
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        // A new main screen is opened after logging in, so the tab is built with the login in
        // place.
        AppDriver.login("13800138000", "123456");
        main = openAskTab();
        main.findViewById(R.id.drawer_indicator).performClick();
        // The drawer is opened and its animation run before the user card's texts are read.
        AppDriver.animate(main);
        List<String> card = AppDriver.texts(main);
        assertTrue(card.toString(), card.contains("车友小王") && card.contains("已连续签到"));

        // Signing in must show a dialog with the +5 text, store exactly one row in signs, and hide
        // the sign-in row rl_Sign.
        main.findViewById(R.id.bt_sign).performClick();
        AppDriver.settle(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("+5"));
        assertEquals(1, AppDriver.backend.data().getJSONArray("signs").size());
        assertEquals(View.GONE, main.findViewById(R.id.rl_Sign).getVisibility());

        ListView menu = main.findViewById(R.id.lv_ask);
        // The expected screens are listed in the drawer menu's row order. Each item click is
        // checked at once, so a mismatch names the exact position.
        Class<?>[] links = {MyQuestion.class, MyAnswer.class, CollectionProblemsActivity.class, AboutConcernActivity.class, RankingListActivity.class};
        for (int i = 0; i < links.length; i++) {
            // getChildAt(i) needs at least five laid-out rows in lv_ask, otherwise it passes null
            // as the clicked view.
            menu.performItemClick(menu.getChildAt(i), i, i);
            assertEquals(links[i].getName(), nextStarted(main));
        }
        main.findViewById(R.id.iv_msg).performClick();
        assertEquals(LookNewmsg.class.getName(), nextStarted(main));
        main.findViewById(R.id.tv_rank).performClick();
        assertEquals(RankingListActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.tv_my_questions).performClick();
        assertEquals(MyQuestions.class.getName(), nextStarted(main));
    }

    @Test
    public void searchRefusesEmptyAndFindsByKeyword() {
        Activity main = openAskTab();
        main.findViewById(R.id.iv_search).performClick();
        // An empty search field is refused with a toast before any search screen is started.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.et_search)).setText("刹车");
        main.findViewById(R.id.iv_search).performClick();
        Activity search = AppDriver.follow(main);
        assertTrue(search instanceof Ask_Search_Activity);
        AppDriver.settle(1000);
        List<String> found = AppDriver.texts(search);
        assertTrue(found.toString(), found.contains("凯美瑞多久换一次刹车片？"));
        // A question without the keyword must not appear, so the search filters and does not just
        // show everything.
        assertFalse(found.contains("高速上胎压报警怎么处理？"));
    }

    /** The system re-creates the screens from their saved state (the process ended in the background). */
    @Test
    public void listsComeBackWhenTheSystemRecreatesTheScreens() {
        AppDriver.login("13800138000", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.rb_ask)).performClick();
        AppDriver.settle(1500);
        main.recreate();
        ((RadioButton) main.get().findViewById(R.id.rb_ask)).performClick();
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(main.get()).toString(), AppDriver.texts(main.get()).contains("高速上胎压报警怎么处理？"));

        ActivityController<LookNewmsg> messages = Robolectric.buildActivity(LookNewmsg.class).setup();
        AppDriver.settle(1500);
        messages.recreate();
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(messages.get()).contains("欢迎加入，首单保养立减10元。"));
    }
}
