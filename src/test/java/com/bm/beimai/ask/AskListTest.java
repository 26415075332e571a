package com.bm.beimai.ask;

import android.app.Activity;
import android.widget.RadioButton;

import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Job 1: the 问 tab lists questions by class; a row opens the question. */
@RunWith(RobolectricTestRunner.class)
public class AskListTest {

    @Test
    public void askTabListsQuestions() throws Exception {
        AppDriver.startBackend().reset();
        Activity main = AppDriver.launch(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rb_ask)).performClick();
        AppDriver.settle(1500);
        AppDriver.show(main, "ask_tab");
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("高速上胎压报警怎么处理？"));
    }
}
