/*
 * Opens Look_Question_Activity directly with an askid extra as a logged-in user and works the
 * question page through the UI. It covers showing answers and pictures, collecting and
 * uncollecting, reporting through two popups, sharing, adopting an answer with a follow-up, and
 * answering. Each action is checked both on screen (toast, texts) and in the backend's tables,
 * read through table. The helper popup always reads the application's latest popup window, so it
 * is called again after each tap that opens a new one. The tall screen qualifier lets every answer
 * row lay out, so texts and Screen.tap can reach all of them.
 */
package com.bm.beimai.ask;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.activity.ask.Ask_Question_Activity;
import com.bm.beimai.activity.ask.Look_Question_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: a question with its answers; collect, report, share, adopt, answer and follow up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")                     // a tall screen, so that all answer rows are laid out
public class QuestionDetailTest {

    @Before
    public void setUp() {
        Screen.reset();
        // The login comes after the reset, which clears the saved token, so every test runs logged
        // in.
        AppDriver.login("13800138000", "123456");   // 车友小王: asked question 3, collected question 1
    }

    /**
     * The askid extra is passed as a string, matching how the question page reads it.
     */
    private static Activity open(String askid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Look_Question_Activity.class).putExtra("askid", askid);
        return AppDriver.launch(Look_Question_Activity.class, intent);
    }

    /**
     * Returns the named table from the backend's data. questionShowsAnswersCollectsReportsShares
     * changes a row through it before opening the page, so the page loads the changed row.
     */
    private static JSONArray table(String name) {
        return AppDriver.backend.data().getJSONArray(name);
    }

    /**
     * The report flow opens a second popup for the reasons, so each step calls this again rather
     * than keeping the first window.
     */
    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void questionShowsAnswersCollectsReportsShares() {
        // Gives question 1 exactly one image path so the picture grid has a single cell.
        table("questions").getJSONObject(0).put("images", "/img/q/1.png");
        Activity question = open("1");
        List<String> texts = AppDriver.texts(question);
        assertTrue(texts.toString(), texts.contains("早上冷车启动发动机舱有哒哒声，热车后消失。")
                && texts.contains("可能是液压挺杆缺油，建议先换机油看看。") && texts.contains("其他2条回答"));

        GridView pictures = question.findViewById(R.id.mgv_question_item_images);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent viewer = Shadows.shadowOf(question).getNextStartedActivity();
        assertEquals(SpaceImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the whole image list as a string array, here one entry for the one
        // path.
        assertEquals(1, viewer.getStringArrayExtra("images").length);

        question.findViewById(R.id.ll_collent).performClick();      // collected already: uncollect
        AppDriver.settle(1500);
        assertEquals(0, table("collects").size());
        question.findViewById(R.id.ll_collent).performClick();      // and collect again
        AppDriver.settle(1500);
        assertEquals(1, table("collects").size());
        // The success toast is read after the second click, the one that collects again.
        assertEquals("问题收藏成功", ShadowToast.getTextOfLatestToast());

        question.findViewById(R.id.iv_sub_base_right_icon_1).performClick();
        Screen.tap(popup().getContentView(), "举报");
        // The first popup's report entry opens a popup of reasons. Choosing a reason stores a
        // report whose tid is the question's id, 1.
        Screen.tap(popup().getContentView(), "垃圾广告");
        AppDriver.settle(1000);
        assertEquals("1", table("reports").getJSONObject(0).getString("tid"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        question.findViewById(R.id.iv_sub_base_right_icon_1).performClick();
        Screen.tap(popup().getContentView(), "分享");
        // Share starts a chooser intent and no specific app.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(question).getNextStartedActivity().getAction());
    }

    @Test
    public void askerAdoptsOneAnswerAndFollowsUp() {
        // Question 3 belongs to the logged-in user, so its page offers the adopt action on its
        // answers.
        Activity question = open("3");
        Screen.tap(question, "采纳");
        Screen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppDriver.settle(1500);
        // The adopted answer is the fourth answers row, index 3, and its isadoption flag becomes
        // 1.
        assertEquals(1, table("answers").getJSONObject(3).getIntValue("isadoption"));
        assertTrue(AppDriver.texts(question).contains("已采纳"));
        assertNull(Screen.find(question.getWindow().getDecorView(), "采纳"));   // one adoption only

        Screen.tap(question, "靠边停车检查轮胎，有扎钉就换备胎，没有就慢速开到店里补气。");
        // Tapping an answer's text opens its thread in Ask_Question_Activity, the same screen used
        // for answering.
        Activity thread = AppDriver.follow(question);
        assertTrue(thread instanceof Ask_Question_Activity);
        ((EditText) thread.findViewById(R.id.et_feek)).setText("谢谢，已经补好气了");
        thread.findViewById(R.id.tv_send).performClick();
        AppDriver.settle(1500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The follow-up is appended as the fifth answers row, type 1, addressed to user 3.
        JSONObject followUp = table("answers").getJSONObject(4);
        assertEquals(1, followUp.getIntValue("type"));
        assertEquals(3, followUp.getIntValue("touserid"));
        assertTrue(AppDriver.texts(thread).contains("谢谢，已经补好气了"));
    }

    @Test
    public void answerAQuestion() {
        Activity question = open("1");
        Screen.tap(question, "我来回答");
        Activity answer = AppDriver.follow(question);
        assertTrue(answer instanceof Ask_Question_Activity);
        answer.findViewById(R.id.tv_send).performClick();
        // An empty answer is refused with a toast before anything is sent.
        assertEquals("请输入回答问题", ShadowToast.getTextOfLatestToast());
        ((EditText) answer.findViewById(R.id.et_feek)).setText("先检查一下机油液位");
        answer.findViewById(R.id.tv_send).performClick();
        AppDriver.settle(1500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The seed holds 4 answers, so the new one sits at index 4 with askid 1, the question that
        // was opened.
        assertEquals(5, table("answers").size());
        assertEquals(1, table("answers").getJSONObject(4).getIntValue("askid"));
        assertTrue(AppDriver.texts(answer).contains("先检查一下机油液位"));
    }
}
