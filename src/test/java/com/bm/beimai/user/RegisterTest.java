/*
 * Registers a new phone number on the register screen. It first checks that the licence link opens
 * LicenseActivity. It then requests an SMS code, reads that code from the backend and submits once
 * with a wrong code and once with the right one. Finally it looks the number up in the backend's
 * users array.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.ForgetPwdActivity;
import com.bm.beimai.activity.user.common.LicenseActivity;
import com.bm.beimai.activity.user.common.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: register with the SMS code the stand-in logs, its countdown and the agreement; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithSmsCode() {
        AppDriver.startBackend().reset();
        // RegisterActivity is nested in ForgetPwdActivity, so it is launched by that nested class.
        Activity reg = AppDriver.launch(ForgetPwdActivity.RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.RegisterActivity.class));
        reg.findViewById(R.id.tvLicense).performClick();
        assertTrue(AppDriver.follow(reg) instanceof LicenseActivity);

        type(reg, R.id.et_phone, "13711112222");
        reg.findViewById(R.id.tv_getcode).performClick();
        AppDriver.settle(1500);
        String code = AppDriver.backend.smsCode("13711112222");
        assertNotNull(code);
        // While the countdown runs, the get-code button's text contains "秒)"; the settle above
        // lets the countdown start first.
        assertTrue(((TextView) reg.findViewById(R.id.tv_getcode)).getText().toString().contains("秒)"));

        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_surepwd, "abc123");
        ((CheckBox) reg.findViewById(R.id.ch_select)).setChecked(true);
        // Picks a code sure to differ from the real one: "11111" if the real code is "00000",
        // otherwise "00000".
        type(reg, R.id.et_code, code.equals("00000") ? "11111" : "00000");
        reg.findViewById(R.id.btnRegister).performClick();
        AppDriver.settle(300);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.btnRegister).performClick();
        AppDriver.settle(1500);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.follow(reg) instanceof LoginActivity);
        // The account must now exist: the filter compares usernames, and findFirst gives null when
        // none matches, which fails assertNotNull.
        assertNotNull(AppDriver.backend.data().getJSONArray("users").stream()
                .filter(u -> "13711112222".equals(((com.alibaba.fastjson.JSONObject) u).getString("username")))
                .findFirst().orElse(null));
    }
}
