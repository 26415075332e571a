/*
 * Runs the receiving-address flow end to end against the test backend, with the buyer logged in.
 * addresses() filters the backend's "addresses" array down to userid 1, and the save helper fills
 * four fields, taps save and returns the latest toast. The test sends three invalid saves that
 * must each produce their own toast, fills the region from the picker and saves a valid address.
 * It then reopens the list, opens the new row's details and deletes the row by long-press,
 * checking the backend count at each stage.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.AccountSettingsActivity;
import com.bm.beimai.activity.user.common.NewAddressActivity;
import com.bm.beimai.activity.user.common.ReceivingAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the address list from the 我的 tab, a new address (its field checks, the region picker), details and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Keeps the backend's array order, so the seed address stays at index 0 and an address added
     * later comes after it.
     */
    private static List<JSONObject> addresses() {
        return AppDriver.backend.data().getJSONArray("addresses").stream().map(o -> (JSONObject) o)
                .filter(a -> a.getIntValue("userid") == 1).collect(Collectors.toList());
    }

    /**
     * Only the latest toast is returned; for a save that shows no new toast this is an older
     * message, which is why the valid save is checked through isFinishing instead.
     */
    private static String save(Activity a, String name, String mobile, String postcode) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_postcode)).setText(postcode);
        ((EditText) a.findViewById(R.id.et_detilal)).setText("高新南一道8号");
        a.findViewById(R.id.tv_save).performClick();
        AppDriver.settle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addViewAndDeleteAddress() {
        AppDriver.startBackend().reset();
        AppDriver.login("13800138000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivingAddressActivity.class).putExtra("requestCode", 1);
        Activity list = AppDriver.launch(ReceivingAddressActivity.class, intent);
        AppDriver.settle(1000);
        assertTrue(AppDriver.texts(list).contains("王小明"));

        list.findViewById(R.id.iv_add).performClick();
        Activity add = AppDriver.follow(list);
        assertTrue(add instanceof NewAddressActivity);
        // A one-character name is rejected, a four-digit postcode is rejected, and with both valid
        // the empty region is the remaining failure.
        assertEquals("您输入的姓名有误，请核对后重新输入", save(add, "王", "13800138000", "518000"));
        assertEquals("邮政编码为6位数字", save(add, "李四", "13800138000", "5180"));
        assertEquals("省、市、区不能为空", save(add, "李四", "13800138000", "518000"));
        add.findViewById(R.id.rl_location).performClick();
        AppDriver.settle(1500);
        PopupWindow picker = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the picker without touching it accepts whatever region it starts on, so only
        // a non-empty location is asserted.
        picker.getContentView().findViewById(R.id.btn_confirm).performClick();
        String region = ((TextView) add.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(region.length() > 0);
        save(add, "李四", "13800138000", "518000");
        assertTrue(add.isFinishing());
        // One address from the reset data plus the one just saved gives 2.
        assertEquals(2, addresses().size());
        JSONObject added = addresses().get(1);
        assertEquals("李四", added.getString("userrealname"));

        // Relaunching with the same intent reloads the list from the backend, so the new address
        // appears as a row.
        list = AppDriver.launch(ReceivingAddressActivity.class, intent);
        AppDriver.settle(1000);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        // Child and position 1 are used for the new address, both for the details tap and for the
        // long-press below.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity detail = AppDriver.follow(list);
        AppDriver.settle(1000);
        assertTrue(detail instanceof AccountSettingsActivity.MessageAddress_Activity);
        assertTrue(AppDriver.texts(detail).contains("高新南一道8号"));

        // The long-press listener is called directly; it opens a dialog whose bt_delect button
        // deletes the address, bringing the count back to 1.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_delect).performClick();
        AppDriver.settle(1500);
        assertEquals(1, addresses().size());
    }
}
