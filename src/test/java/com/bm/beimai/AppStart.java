package com.bm.beimai;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.bm.beimai.AppDriver.follow;
import static com.bm.beimai.AppDriver.launch;
import static com.bm.beimai.AppDriver.settle;
import static com.bm.beimai.AppDriver.show;

/**
 * The start command (README): runs the app from its launcher in Robolectric against the backend stand-in,
 * a first run (through the guide) and a second run, printing each screen reached and writing its PNG under
 * target/screens/. Run by name only: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.startBackend();
        System.out.println("## first run");
        Activity splash = launch(SplashActivity.class, null);
        show(splash, "01_splash");
        settle(2500);
        Activity guide = follow(splash);
        show(guide, "02_guide");
        ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, true);   // the user swipes to the last page
        AppDriver.animate(guide);
        show(guide, "03_guide_last");
        guide.findViewById(R.id.nextBtn).performClick();
        Activity main = follow(guide);
        settle(1000);
        show(main, "04_main");
        int[] tabs = {R.id.rb_page, R.id.rb_buy, R.id.rb_ask, R.id.rb_install, R.id.rb_my};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            settle(1000);
            show(main, "05_tab_" + i);
            Activity opened = follow(main);
            if (opened != null) {
                show(opened, "05_tab_" + i + "_opened");
            }
        }
        System.out.println("## second run");
        splash = launch(SplashActivity.class, null);
        settle(2500);
        main = follow(splash);
        settle(1000);
        show(main, "06_main_second_run");
    }
}
