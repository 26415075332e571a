package com.bm.beimai.install;

import android.app.Activity;
import android.widget.RadioButton;

import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bm.beimai.AppDriver.settle;

@RunWith(RobolectricTestRunner.class)
public class InstallListTest {

    @Test
    public void explore() throws Exception {
        AppDriver.startBackend();
        Activity main = AppDriver.launch(MainActivity.class, null);
        settle(1500);
        ((RadioButton) main.findViewById(R.id.rb_install)).performClick();
        settle(1500);
        AppDriver.show(main, "install_list");
    }
}
