/*
 * Walks the forgot-password flow from the login screen to the reset screen, and separately the
 * change-password screen. It types into fields by view id and follows each newly started activity
 * with AppDriver.follow. Results are checked in the backend's users array through pass(). setUp
 * resets the backend before each test, so a password changed in one test does not carry into the
 * other.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.ForgetPwdActivity;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.activity.user.common.ResetPwdActivity;
import com.bm.beimai.activity.user.common.UpdatePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: forgot password (SMS code, then the new password) and change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Scans the users array in order and returns the "pass" of the first entry whose username
     * equals the phone, or null when no user has that number.
     */
    private static String pass(String phone) {
        for (Object u : AppDriver.backend.data().getJSONArray("users")) {
            com.alibaba.fastjson.JSONObject user = (com.alibaba.fastjson.JSONObject) u;
            if (phone.equals(user.getString("username"))) return user.getString("pass");
        }
        return null;
    }

    @Test
    public void forgotPasswordThenReset() {
        Activity login = AppDriver.launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_forgetpwd).performClick();
        Activity forget = AppDriver.follow(login);
        type(forget, R.id.et_phone, "13800138000");
        forget.findViewById(R.id.tv_getcode).performClick();
        AppDriver.settle(1500);
        // The code is read from the backend only after the tv_getcode click has been settled, so
        // that request has gone through before smsCode is asked.
        type(forget, R.id.et_code, AppDriver.backend.smsCode("13800138000"));

        // Only the phone field is retyped, so the valid code stays in et_code and the refusal
        // comes from the number's format alone.
        type(forget, R.id.et_phone, "12800138000");   // badly formed once the code is in: refused
        forget.findViewById(R.id.btnNext).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // A null from follow means the refused click started no next screen.
        assertNull(AppDriver.follow(forget));

        type(forget, R.id.et_phone, "13800138000");
        forget.findViewById(R.id.btnNext).performClick();
        Activity reset = AppDriver.follow(forget);
        assertTrue(reset instanceof ResetPwdActivity);
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_surepwd, "newpass1");
        reset.findViewById(R.id.btnSure).performClick();
        AppDriver.settle(1500);
        assertEquals("newpass1", pass("13800138000"));
        assertTrue(reset.isFinishing());
        // Both screens must be finishing and the next started activity must be LoginActivity, so a
        // successful reset returns the user to login.
        assertTrue(forget.isFinishing());   // closed by the reset screen's event
        assertTrue(AppDriver.follow(reset) instanceof LoginActivity);
    }

    @Test
    public void changePassword() {
        AppDriver.login("13800138000", "123456");
        Activity update = AppDriver.launch(UpdatePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class));
        // The first attempt uses a wrong old password and must be refused; before the second click
        // only et_oldpwd is retyped, and the new-password fields keep their values.
        type(update, R.id.et_oldpwd, "999999");
        type(update, R.id.et_pwd, "abc12345");
        type(update, R.id.et_surepwd, "abc12345");
        update.findViewById(R.id.btnSure).performClick();
        AppDriver.settle(1500);
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_oldpwd, "123456");
        update.findViewById(R.id.btnSure).performClick();
        AppDriver.settle(1500);
        // The stored password must change from the seeded 123456 to the new value only after the
        // second, correct attempt.
        assertEquals("abc12345", pass("13800138000"));
        assertTrue(update.isFinishing());
    }
}
