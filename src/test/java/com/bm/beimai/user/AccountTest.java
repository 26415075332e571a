/*
 * Drives the account-settings and settings screens under Robolectric and checks the test backend's
 * stored user record after each UI action. setUp resets the backend and logs in the buyer before
 * every test, so the first entry of the backend's "users" array is the account being edited. The
 * first test covers the sex choice, an avatar picked and cropped through faked activity results,
 * and the nickname length check. The second checks the version text and the about link, then logs
 * out and expects both the saved token and the backend's token entry to be gone.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.AboutBeimaiActivity;
import com.bm.beimai.activity.user.common.AccountSettingsActivity;
import com.bm.beimai.activity.user.common.EditNameActivity;
import com.bm.beimai.activity.user.common.ForgetPwdActivity;
import com.bm.beimai.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: account settings (sex, nickname) and settings (version, about, log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test, so data changed by one test cannot leak into the next, and the
     * screens find a token in place when they launch.
     */
    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        AppDriver.login("13800138000", "123456");
    }

    /**
     * Relies on the logged-in account being element 0 of "users" after reset; the assertions read
     * sex, avatar and userniname from this record.
     */
    private static JSONObject user() {
        return (JSONObject) AppDriver.backend.data().getJSONArray("users").get(0);
    }

    @Test
    public void accountSettings() {
        Activity account = AppDriver.launch(AccountSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity.class));
        AppDriver.settle(1000);
        assertTrue(AppDriver.texts(account).contains("13800138000"));
        // Tapping rl_sex opens a popup window rather than an activity, so its button is found
        // through the latest popup's content view; choosing female must store sex 1.
        account.findViewById(R.id.rl_sex).performClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnFemale).performClick();
        AppDriver.settle(1500);
        assertEquals(1, user().getIntValue("sex"));

        account.findViewById(R.id.rl_logo).performClick();   // avatar from the album, cropped, uploaded
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        // Picking and cropping are two separate results-for-activity requests, answered in the
        // order they were started: first the album pick with a content URI, then the crop with a
        // 250x250 bitmap in the "data" extra.
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(account);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        Intent cropped = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
        AppDriver.settle(2000);
        // The avatar value is passed as the failure message, so a wrong path shows up in the
        // report.
        assertTrue(user().getString("avatar"), user().getString("avatar").startsWith("/upload/avatar/"));

        account.findViewById(R.id.rl_nickname).performClick();
        Activity edit = AppDriver.follow(account);
        assertTrue(edit instanceof EditNameActivity);
        ((EditText) edit.findViewById(R.id.et_inputname)).setText("小王开车小王开车小王开车小王开车小王开车小");   // 21 characters
        // The 21-character name must be refused with the length toast while the edit screen stays
        // open; the 4-character name is then saved and finishes the screen.
        edit.findViewById(R.id.tv_save).performClick();
        AppDriver.settle(1500);
        assertEquals("昵称不能超过20个字", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.et_inputname)).setText("小王开车");
        edit.findViewById(R.id.tv_save).performClick();
        AppDriver.settle(1500);
        assertEquals("小王开车", user().getString("userniname"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void settingsAboutAndLogOut() {
        // The settings screen is a nested class of ForgetPwdActivity and is launched directly.
        Activity settings = AppDriver.launch(ForgetPwdActivity.SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.SettingsActivity.class));
        AppDriver.settle(1500);
        // The list of all visible texts is the failure message, so a missing version string shows
        // what was displayed instead.
        assertTrue(AppDriver.texts(settings).toString(), AppDriver.texts(settings).contains("V1.0.2"));
        settings.findViewById(R.id.rl_about).performClick();
        assertTrue(AppDriver.follow(settings) instanceof AboutBeimaiActivity);

        // The token is read before logging out so that its key can be looked up in the backend's
        // "tokens" map afterwards.
        String token = PrefsUtils.getString(settings, "token", null);
        settings.findViewById(R.id.tv_sign).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) confirm.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        AppDriver.settle(1500);
        assertNull(PrefsUtils.getString(settings, "token", null));
        // Logging out must also remove the token on the backend, not only in the local
        // preferences.
        assertNull(AppDriver.backend.data().getJSONObject("tokens").get(token));
        assertTrue(AppDriver.follow(settings) instanceof MainActivity);
    }
}
