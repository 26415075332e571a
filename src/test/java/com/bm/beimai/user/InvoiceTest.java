/*
 * Checks the two invoice screens against the test backend with the buyer logged in. For a paper
 * invoice, the chosen title goes back to the order as an ItemModel posted on the default EventBus,
 * which Receiver captures. The VAT qualification screen is filled in field by field and saved
 * repeatedly, so its checks show in order: the region first, then the tax certificate picture.
 * Pictures are supplied by answering the album request with a JPEG written to the cache directory,
 * and the final save must upload them and store the record.
 */
package com.bm.beimai.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;
import com.bm.beimai.R;
import com.bm.beimai.activity.user.common.InvoiceInfo_Activity;
import com.bm.beimai.activity.user.common.MessageActivity;
import com.bm.beimai.model.ItemModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the invoice chosen for an order, and the VAT qualification (its checks, the licence pictures, the save). */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    public static class Receiver {
        public ItemModel invoice;

        @Subscribe
        public void onEvent(ItemModel item) {
            invoice = item;
        }
    }

    @Before
    public void setUp() {
        AppDriver.startBackend().reset();
        AppDriver.login("13800138000", "123456");
    }

    @Test
    public void paperInvoiceBackToOrder() {
        // Registered before the screen launches and unregistered right after save with no settle,
        // so the test expects the event delivered during the click.
        Receiver confirmOrder = new Receiver();
        EventBus.getDefault().register(confirmOrder);
        // An empty "vatinvoicetitle" extra is passed, so the paper-invoice form is filled in from
        // scratch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceInfo_Activity.class).putExtra("vatinvoicetitle", "");
        Activity invoice = AppDriver.launch(InvoiceInfo_Activity.class, intent);
        ((EditText) invoice.findViewById(R.id.et_invoice_title)).setText("深圳示例科技有限公司");
        invoice.findViewById(R.id.tv_invoice_info_save).performClick();
        EventBus.getDefault().unregister(confirmOrder);
        // The paper invoice comes back with index 3 and the typed title as its label.
        assertEquals(3, confirmOrder.invoice.getIndex());
        assertEquals("深圳示例科技有限公司", confirmOrder.invoice.getLabel());
        assertTrue(invoice.isFinishing());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Opens the add button's popup, chooses the album, then answers the pending result with a file
     * URI to the given picture.
     */
    private static void pickPicture(Activity a, int addId, File picture) {
        a.findViewById(addId).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void vatQualification() throws Exception {
        Activity vat = AppDriver.launch(MessageActivity.ValueAddedInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.ValueAddedInvoiceActivity.class));
        // All nine text fields are filled so that the first failing check is the region.
        type(vat, R.id.et_invoice_info_company_name, "深圳示例科技有限公司");
        type(vat, R.id.et_invoice_info_taxpayerid, "440300123456789");
        type(vat, R.id.et_invoice_info_regaddress, "深圳市南山区科技园");
        type(vat, R.id.et_invoice_info_openbank, "招商银行深圳分行");
        type(vat, R.id.et_invoice_info_bankid, "6225880112345678");
        type(vat, R.id.et_invoice_info_ticketname, "王小明");
        type(vat, R.id.et_invoice_info_ticketAddressinfo, "科技园南区1栋101");
        type(vat, R.id.et_invoice_info_regtel, "0755-26000001");
        type(vat, R.id.et_invoice_info_ticketmobile, "13800138000");
        vat.findViewById(R.id.tv_save).performClick();
        // The toast is checked straight after the click, without settling.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        vat.findViewById(R.id.ll_invoice_info_where_area).performClick();
        AppDriver.settle(1500);
        // Confirming the region picker unchanged accepts its starting region, which moves
        // validation on to the pictures.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_confirm).performClick();
        vat.findViewById(R.id.tv_save).performClick();
        AppDriver.settle(300);
        assertEquals("请上传税务登记证副本", ShadowToast.getTextOfLatestToast());

        // A real 40x30 JPEG is written so the screen can decode the file the URI points to.
        File picture = new File(vat.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The same file serves both the tax certificate and the taxpayer picture.
        pickPicture(vat, R.id.tv_invoice_info_taximage_add, picture);
        pickPicture(vat, R.id.tv_invoice_info_taxpayerimage_add, picture);
        vat.findViewById(R.id.iv_invoice_info_taximage).performClick();   // the full-size picture
        Activity preview = AppDriver.follow(vat);
        assertTrue(preview instanceof com.bm.beimai.activity.SpaceImageDetailActivity);
        // With one picture the preview shows its position as 1/1.
        assertTrue(AppDriver.texts(preview).contains("1/1"));
        vat.findViewById(R.id.tv_save).performClick();
        // The longer settle leaves time for both picture uploads and the save request.
        AppDriver.settle(3000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = AppDriver.backend.data().getJSONArray("invoices").getJSONObject(0);
        assertEquals("深圳示例科技有限公司", saved.getString("companyname"));
        // The stored tax picture must be an uploaded path containing "/upload/".
        assertTrue(saved.getString("taximage"), saved.getString("taximage").contains("/upload/"));
        assertTrue(vat.isFinishing());
    }
}
