/*
 * Logs in through AppDriver as one of two seeded accounts, then opens MainActivity with the
 * "checkedpage" extra set to 4 and collects every text on screen to check which menus that role
 * gets. The owner test also clicks an entry of the install-shop menu and expects it to start the
 * installation-settings screen.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.bm.beimai.AppDriver;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.installshop.InstallationSet_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the 我的 tab by the user's role (the owner's shop menu only for an owner) and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private static Activity myTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checkedpage", 4);
        Activity main = AppDriver.launch(MainActivity.class, intent);
        AppDriver.settle(1500);
        return main;
    }

    @Test
    public void ownerSeesShopMenu() {
        // Each test resets the backend and logs in before launching, so the tab is built for that
        // account.
        AppDriver.startBackend().reset();
        AppDriver.login("13900139000", "123456");
        Activity main = myTab();
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("南山汽修") && texts.contains("安装店设置") && texts.contains("收货地址"));
        ((ViewGroup) main.findViewById(R.id.llInstallMenu)).getChildAt(2).performClick();
        assertTrue(AppDriver.follow(main) instanceof InstallationSet_Activity);
    }

    @Test
    public void buyerSeesPersonalMenuOnly() {
        AppDriver.startBackend().reset();
        AppDriver.login("13800138000", "123456");
        List<String> texts = AppDriver.texts(myTab());
        assertTrue(texts.toString(), texts.contains("车友小王") && texts.contains("车型数据"));
        assertFalse(texts.contains("安装店设置"));
    }
}
