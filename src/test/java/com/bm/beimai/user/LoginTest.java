/*
 * Drives the login screen under Robolectric and checks the results in the backend data that
 * AppDriver exposes. setUp resets that backend and clears the stored token and two related
 * preferences. open() launches LoginActivity with the "mypage" extra. submit() fills both fields,
 * clicks login, settles and returns the latest toast. Each test then checks that toast, the saved
 * preferences and App state, and whether the activity is finishing.
 */
package com.bm.beimai.user;

import android.content.Intent;
import android.widget.EditText;

import com.bm.beimai.App;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: log in from the 我的 tab's login screen; the refusals it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        // Token is set to null while the other two keys get empty strings; refusals reads it back
        // with a null default and asserts null, so that assertion starts from this state.
        PrefsUtils.setString(RuntimeEnvironment.getApplication(), "token", null);
        PrefsUtils.setString(RuntimeEnvironment.getApplication(), "tokeninfo", "");
        PrefsUtils.setString(RuntimeEnvironment.getApplication(), "carmodelJson", "");
    }

    private LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("mypage", true);
        return AppDriver.launch(LoginActivity.class, intent);
    }

    private String submit(LoginActivity login, String phone, String pass) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        AppDriver.settle(1500);
        // Only the latest toast is returned, so a caller that submits several times, as refusals
        // does, sees each attempt's message only if that attempt shows a toast of its own.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInSavesTokenAndUser() {
        LoginActivity login = open();
        assertEquals("登录成功", submit(login, "13800138000", "123456"));
        String token = PrefsUtils.getString(login, "token", null);
        // The token saved in preferences is used as a key into the backend's "tokens" object, and
        // the test expects it to map to 1.
        assertEquals(1, AppDriver.backend.data().getJSONObject("tokens").getIntValue(token));
        assertEquals("车友小王", App.createInstance().getTokenInfo().userniname);
        assertEquals(0, App.createInstance().getTokenInfo().isinstall);
        assertEquals("0", PrefsUtils.getString(login, "installid", null));
        assertEquals(2, App.createInstance().getCarModel().getCarlevelid());   // the default car's level
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusals() {
        LoginActivity login = open();
        assertEquals("手机号不能为空", submit(login, "", "123456"));
        assertEquals("请输入正确的手机号码", submit(login, "2380013800", "123456"));
        assertEquals("密码不能为空", submit(login, "13800138000", ""));
        assertEquals("密码错误", submit(login, "13800138000", "654321"));
        // After the four refused submits no token may be stored and the screen must stay open,
        // unlike a successful login, which finishes it.
        assertNull(PrefsUtils.getString(login, "token", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aDisallowedPasswordCharacterDoesNotCrash() {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        EditText pwd = login.findViewById(R.id.et_pwd);
        // The test only checks that typing text containing the dot leaves the login button
        // disabled and the screen open, so setting such text must not throw.
        pwd.setText("abc.12345");
        AppDriver.settle(300);
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(login.isFinishing());
    }
}
