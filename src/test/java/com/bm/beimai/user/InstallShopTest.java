/*
 * Logs in as the install-shop owner and checks the owner's screens against the backend's
 * "installshops" and "withdraws" data. open() launches a screen with a boolean "tag" extra and
 * waits for it to load; every test here opens its screens with tag false. The search screens
 * answer with an intent to the list screen, and that intent carries the search. Shop settings
 * check phone validation and that the save keeps the stored location. Settlement covers the
 * balance, a withdrawal, its records and the order-number search. Stock covers the list, a row's
 * detail and a date search.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.installshop.InstallationMoney_Search_Activity;
import com.bm.beimai.activity.user.installshop.InstallationSet_Activity;
import com.bm.beimai.activity.user.installshop.InstallationShopSettlement;
import com.bm.beimai.activity.user.installshop.InstalltionInventoryManagerSearch_Activity;
import com.bm.beimai.activity.user.installshop.InventoryManagementActivity;
import com.bm.beimai.activity.user.installshop.LookInstalltionInventoryManager_Activity;
import com.bm.beimai.activity.user.installshop.PresentRecord;
import com.bm.beimai.base.BaseSubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: the install-shop owner's settings, settlement with withdrawal and its records, stock list, search and detail. */
@RunWith(RobolectricTestRunner.class)
public class InstallShopTest {

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        AppDriver.login("13900139000", "123456");
    }

    /**
     * The search result intent carries tag true, as asserted in the settlement test, so false here
     * opens the plain, unsearched screen.
     */
    private static <T extends Activity> T open(Class<T> cls, boolean tag) {
        T activity = AppDriver.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("tag", tag));
        AppDriver.settle(1000);
        return activity;
    }

    /**
     * The owner's shop is element 0 of "installshops" after reset.
     */
    private static JSONObject shop() {
        return AppDriver.backend.data().getJSONArray("installshops").getJSONObject(0);
    }

    @Test
    public void shopSettings() {
        InstallationSet_Activity set = open(InstallationSet_Activity.class, false);
        assertEquals("南山汽修服务中心", ((EditText) set.findViewById(R.id.et_shopname)).getText().toString());
        ((EditText) set.findViewById(R.id.et_phone)).setText("12345");
        set.rightTextView.performClick();
        assertEquals("电话输入有误", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_phone)).setText("0755-26000009");
        // A number with an area code and a hyphen is accepted, and after settling the backend
        // holds it.
        set.rightTextView.performClick();
        AppDriver.settle(2000);
        assertEquals("保存安装店信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0755-26000009", shop().getString("phone"));
        assertEquals(1901, shop().getIntValue("cityid"));   // the stored region is kept
        // The longitude is stored as a string and compared exactly, trailing zero included.
        assertEquals("113.9470", shop().getString("longitude"));
    }

    @Test
    public void settlementWithdrawAndRecords() {
        InstallationShopSettlement bill = open(InstallationShopSettlement.class, false);
        // The balance must appear formatted as 700.0; the full text list is the failure message.
        assertTrue(AppDriver.texts(bill).toString(), AppDriver.texts(bill).contains("700.0"));
        bill.findViewById(R.id.bt_withdrawals).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        AppDriver.settle(1500);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The record from the reset data plus this withdrawal makes 2 entries.
        assertEquals(2, AppDriver.backend.data().getJSONArray("withdraws").size());

        bill.findViewById(R.id.tv_look).performClick();
        Activity records = AppDriver.follow(bill);
        AppDriver.settle(1000);
        assertTrue(records instanceof PresentRecord);
        // The records screen must list both withdrawals.
        assertEquals(2, ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView().getAdapter().getCount());

        bill.rightIcon1.performClick();
        Activity search = AppDriver.follow(bill);
        assertTrue(search instanceof InstallationMoney_Search_Activity);
        ((EditText) search.findViewById(R.id.et_ordernumber)).setText("123");
        search.findViewById(R.id.tv_select).performClick();
        // The started intent is inspected rather than followed: it must target the settlement
        // screen, in search mode (tag true) and with the typed order number as "content".
        Intent found = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(InstallationShopSettlement.class.getName(), found.getComponent().getClassName());
        assertTrue(found.getBooleanExtra("tag", false));
        assertEquals("123", found.getStringExtra("content"));
    }

    @Test
    public void stockListSearchAndDetail() {
        InventoryManagementActivity stock = open(InventoryManagementActivity.class, false);
        ListView rows = ((PullToRefreshListView) stock.findViewById(R.id.lv_list)).getRefreshableView();
        // After reset the owner's stock list shows 4 rows.
        assertEquals(4, rows.getAdapter().getCount());
        // tv_see inside the first row opens that item's detail, which lists a single entry.
        rows.getChildAt(0).findViewById(R.id.tv_see).performClick();
        Activity detail = AppDriver.follow(stock);
        AppDriver.settle(1000);
        assertTrue(detail instanceof LookInstalltionInventoryManager_Activity);
        assertEquals(1, ((PullToRefreshListView) detail.findViewById(R.id.lv_list)).getRefreshableView().getAdapter().getCount());

        ((BaseSubActivity) stock).rightIcon1.performClick();
        Activity search = AppDriver.follow(stock);
        assertTrue(search instanceof InstalltionInventoryManagerSearch_Activity);
        ((android.widget.TextView) search.findViewById(R.id.et_begindata)).setText("2016-05-01");
        search.findViewById(R.id.tv_select).performClick();   // the preset range 全部 is accepted
        Activity found = AppDriver.follow(search);
        assertTrue(found instanceof InventoryManagementActivity);
        AppDriver.settle(1000);
        // The search lands back on the stock list and still shows all 4 rows.
        assertEquals(4, ((PullToRefreshListView) found.findViewById(R.id.lv_list)).getRefreshableView().getAdapter().getCount());
    }
}
