package com.bm.beimai.order;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.beimai.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * Orders for the order tests, placed as the app places them: the buyer (seed user 13800138000) logs in, puts a
 * product in the cart (/Api/ShoppingCar/Add) and sends the confirm-order screen's /Api/Order/AddOrder.
 * Plus small screen helpers (click a view by its text, the stand-in's order row).
 */
final class Orders {
    static final String BUYER = "13800138000", OWNER = "13900139000", PASS = "123456";

    /** Calls the stand-in as the app does (DES "p", Token header); answers its JSON. */
    static JSONObject call(String path, String token, Object body) throws Exception {
        String p = URLEncoder.encode(BackendServer.encrypt(JSON.toJSONString(body)), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(com.bm.beimai.BuildInfo.API_BASE_URL + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Token", token);
        c.setRequestProperty("BMDeviceType", "3");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("p=" + p).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return JSON.parseObject(b.toString("UTF-8"));
        }
    }

    static String token(String phone) throws Exception {
        JSONObject r = call("LoginReg/Login", null, JSON.parseObject("{\"username\":\"" + phone + "\",\"pass\":\"" + PASS + "\"}"));
        return r.getJSONArray("item").getJSONObject(0).getString("tokenvalue");
    }

    /** The buyer orders num of a product; install = installed by shop 1 (the owner's); pay 1 online (待付款), 2 cash (待收货). */
    static long place(long productId, int num, boolean install, int pay) throws Exception {
        String t = token(BUYER);
        JSONObject add = call("ShoppingCar/Add", t, JSON.parseObject("{\"id\":" + productId + ",\"num\":" + num + ",\"isinstall\":" + (install ? 1 : 0) + "}"));
        if (add.getIntValue("err") != 0) throw new IllegalStateException(add.getString("msg"));
        JSONObject o = call("Order/AddOrder", t, JSON.parseObject("{\"paymenttypeid\":" + pay + ",\"receiveway\":1,\"shippingmodeid\":1,\"installshopid\":"
                + (install ? 1 : 0) + ",\"invoicetype\":0,\"remark\":\"\"}"));
        if (o.getIntValue("err") != 0) throw new IllegalStateException(o.getString("msg"));
        return Long.parseLong(o.getJSONArray("item").getJSONObject(0).getString("value"));
    }

    /** The buyer confirms receipt through the stand-in (an order's step taken before a test's own). */
    static void received(long orderid) throws Exception {
        call("Passport/MyOrderResOrder", token(BUYER), JSON.parseObject("{\"orderid\":\"" + orderid + "\"}"));
    }

    /** The stand-in's record of an order. */
    static JSONObject order(long orderid) {
        for (Object o : AppDriver.backend.data().getJSONArray("orders"))
            if (((JSONObject) o).getLongValue("orderid") == orderid) return (JSONObject) o;
        return null;
    }

    /** The visible view under root showing exactly text (the last one found). */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        View hit = null;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) hit = v;
            }
        if (hit == null && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) hit = root;
        return hit;
    }

    /** The visible texts of the list row that shows text (e.g. an order number). */
    static java.util.List<String> rowTexts(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(800);
    }

    /** Clicks a button of the dialog now showing. */
    static void clickDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), text);
    }
}
