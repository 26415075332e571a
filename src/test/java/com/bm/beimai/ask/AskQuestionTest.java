/*
 * Drives the two-step question flow through the UI under Robolectric. From the main screen's ask
 * tab, the my-question link opens step one. A title and the next-step tap lead to
 * NextQuestionActivity, where a class, the content, an album picture and the publish tap finish
 * the question. The positive test checks the toast, the success screen and the new row at index 3
 * of the backend's questions table. The negative test walks the refusals in order (login, empty
 * title, empty content, no saved car) and checks that the table still holds its 3 seed rows.
 */
package com.bm.beimai.ask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.ask.NextQuestionActivity;
import com.bm.beimai.activity.ask.QuestionSuccessActivity;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: ask a question (title, class, content, a picture from the album, the car) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    @Before
    public void setUp() {
        // The reset clears the backend data and the saved login token before each test. Without
        // it, the login done in askWithPictureFromAlbum would carry into
        // askingNeedsLoginContentAndCar, whose first step expects a logged-out user.
        Screen.reset();
    }

    /**
     * Switches the main screen to the ask tab, waits, then taps the my-question link and returns
     * the screen that tap started. When nobody is logged in, that screen is already finishing and
     * has sent the user to LoginActivity.
     */
    private Activity openMyQuestions() {
        Activity main = AppDriver.launch(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rb_ask)).performClick();
        AppDriver.settle(1000);
        main.findViewById(R.id.tv_myask).performClick();
        return AppDriver.follow(main);
    }

    /**
     * Types the title into step one and taps the next-step button. The assertion makes a refusal
     * at step one fail here rather than somewhere later in the test.
     */
    private Activity next(String title) {
        Activity step1 = openMyQuestions();
        ((EditText) step1.findViewById(R.id.et_content)).setText(title);
        Screen.tap(step1, "下一步");
        Activity step2 = AppDriver.follow(step1);
        assertTrue(step2 instanceof NextQuestionActivity);
        return step2;
    }

    @Test
    public void askWithPictureFromAlbum() throws Exception {
        // The login must come before next, because openMyQuestions without a login ends on the
        // login screen instead of step one.
        AppDriver.login("13800138000", "123456");
        Activity step2 = next("雨刮器有异响");
        // Tapping the class text selects it, and the same name comes back as classname in the
        // stored question.
        Screen.tap(step2, "汽车保养");
        ((EditText) step2.findViewById(R.id.et_content)).setText("刮水的时候吱吱响，要换雨刮片吗？");

        step2.findViewById(R.id.iv_questimageview).performClick();
        // The image view opens a popup menu, so the application's latest popup window is that
        // menu, and its pick-photo button starts the album picker for a result.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The request intent is kept so that receiveResult can answer exactly the request the
        // screen is waiting for.
        Intent pick = Shadows.shadowOf(step2).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("wiper", ".png");
        // createTempFile has already made an empty file at that path, so without REPLACE_EXISTING
        // Files.copy would throw FileAlreadyExistsException.
        Files.copy(Paths.get("/work/main/src/main/res/drawable/arrow_list_down.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(step2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A single returned picture must add exactly one child under ll_imgs.
        assertEquals(1, ((android.view.ViewGroup) step2.findViewById(R.id.ll_imgs)).getChildCount());

        Screen.tap(step2, "发布");
        AppDriver.settle(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.follow(step2) instanceof QuestionSuccessActivity);
        assertTrue(step2.isFinishing());
        // The seed data holds 3 questions at indices 0 to 2, so index 3 is the one just published.
        // The images check passes the stored value as the failure message, so a wrong value is
        // printed.
        JSONObject asked = AppDriver.backend.data().getJSONArray("questions").getJSONObject(3);
        assertEquals("雨刮器有异响", asked.getString("newstitle"));
        assertEquals("汽车保养", asked.getString("classname"));
        assertTrue(asked.getString("images"), asked.getString("images").contains("/upload/ask/"));
    }

    @Test
    public void askingNeedsLoginContentAndCar() {
        Activity step1 = openMyQuestions();                       // not logged in
        assertTrue(step1.isFinishing());
        // The logged-out attempt both finishes step one and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(step1).getNextStartedActivity().getComponent().getClassName());

        AppDriver.login("13800138000", "123456");
        step1 = openMyQuestions();
        Screen.tap(step1, "下一步");
        // An empty title is refused with a toast, and step one stays open.
        assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());

        Activity step2 = next("雨刮器有异响");
        Screen.tap(step2, "发布");
        // With the title given but the content still empty, step two gives the same toast text.
        assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
        PrefsUtils.setString(step2, "carmodelJson", "");          // no car chosen
        ((EditText) step2.findViewById(R.id.et_content)).setText("要换雨刮片吗？");
        Screen.tap(step2, "发布");
        assertEquals("您还没有选车，请先选择车型再发布问题", ShadowToast.getTextOfLatestToast());
        // Still 3 rows, so none of the refused attempts reached the backend.
        assertEquals(3, AppDriver.backend.data().getJSONArray("questions").size());
    }
}
