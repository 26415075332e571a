/*
 * Robolectric tests of how the app reacts to outside SDK events, each run against the local
 * backend after setUp resets its data. One test feeds a push message to
 * PushAgent.notificationClicked and follows the started intent to a product screen whose loaded
 * texts are checked. The other broadcasts boot-completed and checks which service was started.
 */
package com.bm.beimai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengService;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs on the outside SDKs' stand-ins: a push notification opens its screen; the boot receiver starts the push service. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
    }

    @Test
    public void pushNotificationOpensTheProductItNames() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // A ContentType of "2" with Id "1009" must route to ProductDetailActivity, with the id
        // passed as the "id" extra.
        msg.extra.put("ContentType", "2");
        msg.extra.put("Id", "1009");
        PushAgent.getInstance(app).notificationClicked(msg);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1009", started.getStringExtra("id"));
        // The captured intent is launched by hand, because Robolectric only records started
        // activities and does not run them.
        Activity detail = AppDriver.launch(ProductDetailActivity.class, started);
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).toString().contains("美孚"));
    }

    @Test
    public void bootStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.settle(100);
        assertEquals(UmengService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
