/*
 * Robolectric tests that drive start-up from SplashActivity against the local backend, which is
 * reset before each test. The first test follows a fresh install through the guide pages to
 * MainActivity and clicks four of the five tabs. It then checks that a second launch skips the
 * guide because of the saved is_guide_show flag. The second test adds a newer, mandatory version
 * to the backend's appversion table and checks that splash stops at an update dialog and, once the
 * user confirms, hands a package file to the installer.
 */
package com.bm.beimai;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs "start" and "version check": splash, guide on the first run, the main screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
    }

    @Test
    public void firstRunGoesThroughGuideThenMainShowsFiveTabs() {
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        // startBackend cleared the preferences, so this non-empty uuid was written by this launch
        // of splash.
        assertTrue(PrefsUtils.getString(splash, "uuid", "").length() > 0);
        // 2500 ms of looper time pass before the screen splash started is read.
        AppDriver.settle(2500);
        Activity guide = AppDriver.follow(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide's next button stays hidden until the last of the three pages, index 2, is
        // shown.
        assertEquals(View.GONE, guide.findViewById(R.id.nextBtn).getVisibility());
        pager.setCurrentItem(2, true);   // the user swipes to the last page
        // A smooth setCurrentItem only completes as frames are drawn, so animate must run before
        // the button's visibility changes.
        AppDriver.animate(guide);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.nextBtn).getVisibility());
        guide.findViewById(R.id.nextBtn).performClick();
        assertTrue(PrefsUtils.getBoolean(guide, "is_guide_show", false));
        Activity main = AppDriver.follow(guide);
        assertEquals(MainActivity.class, main.getClass());
        int[] tabs = {R.id.rb_page, R.id.rb_buy, R.id.rb_ask, R.id.rb_install, R.id.rb_my};
        String[] names = {"首页", "买", "问", "装", "我的"};
        ViewPager content = main.findViewById(R.id.vp_content);
        for (int i = 0; i < 4; i++) {   // 我的 opens the login screen without a user (the user tests cover it)
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            AppDriver.settle(500);
            // Each tab's position in the array matches its page index in vp_content, from 0 to 3.
            assertEquals(i, content.getCurrentItem());
        }
        Activity second = AppDriver.launch(SplashActivity.class, null);
        AppDriver.settle(2500);
        assertEquals(MainActivity.class, AppDriver.follow(second).getClass());
    }

    @Test
    public void newerForcedVersionAsksToUpdateThenInstalls() {
        JSONObject entry = new JSONObject();
        // VERSION_CODE + 1 makes the entry newer than the build under test, and ismustupt 1 marks
        // it as forced.
        entry.put("versionid", BuildInfo.VERSION_CODE + 1);
        entry.put("number", "9.9.9");
        entry.put("ismustupt", 1);
        entry.put("desc", "新版本");
        entry.put("updatepath", "/download/app-9.9.9.apk");
        AppDriver.backend.data().getJSONArray("appversion").add(entry);
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        AppDriver.settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检查到有最新版本，是否更新", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // No activity is started while the dialog is up, so the update stands in the way of the
        // next screen.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        ((android.view.ViewGroup) dialog.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();   // 确定
        android.content.Intent install = null;   // the update file is fetched on its own thread, then handed to the installer
        // Polls for up to 100 rounds of settle(50), because the download ends at an unknown time;
        // the installer intent is looked for on the application.
        for (int i = 0; i < 100 && install == null; i++) {
            AppDriver.settle(50);
            install = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
