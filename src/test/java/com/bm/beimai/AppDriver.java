package com.bm.beimai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Runs the app in Robolectric as Android would: the backend stand-in on this machine (reached through the JVM's
 * proxy setting), activities started from their Intents, the main looper run while the network answers.
 */
public class AppDriver {
    public static BackendServer backend;

    /** Starts the backend stand-in once and points the app's HTTP at it; the app's preferences start empty, as in a new install. */
    public static BackendServer startBackend() {
        try {
            java.lang.reflect.Field prefs = com.bm.beimai.util.PrefsUtils.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
            dropAnswersOfEarlierTests();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (backend == null) {
            backend = BackendServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /**
     * A request that an earlier test left in flight answers into the main looper of the test that runs next:
     * wait for the xUtils stand-in's requests to end, then make their queued answers do nothing.
     */
    private static void dropAnswersOfEarlierTests() throws ReflectiveOperationException, InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = requests();
        for (int i = 0; i < 200 && busy(pool); i++) {
            Thread.sleep(50);
        }
        java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
        java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
        java.lang.reflect.Field callback = android.os.Message.class.getDeclaredField("callback");
        head.setAccessible(true);
        next.setAccessible(true);
        callback.setAccessible(true);
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Object m = head.get(queue); m != null; m = next.get(m)) {
                Object r = callback.get(m);
                if (r != null && r.getClass().getName().startsWith("com.lidroid.xutils.HttpUtils")) {
                    callback.set(m, (Runnable) () -> { });
                }
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        settle(300);
        return activity;
    }

    /** Starts the activity the given one started last (what Android does for startActivity), or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The xUtils stand-in's request threads. */
    private static java.util.concurrent.ThreadPoolExecutor requests() throws ReflectiveOperationException {
        java.lang.reflect.Field executor = com.lidroid.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return (java.util.concurrent.ThreadPoolExecutor) executor.get(null);
    }

    private static boolean busy(java.util.concurrent.ThreadPoolExecutor pool) {
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /**
     * Runs the main looper for about ms of app time, waiting in real time for background (network) work; then,
     * however slow the machine, until the requests under way have answered (10 s at most).
     */
    public static void settle(long ms) {
        try {
            for (long t = 0; t < ms; t += 50) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            java.util.concurrent.ThreadPoolExecutor pool = requests();
            for (int i = 0; i < 500; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (!busy(pool)) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    if (!busy(pool)) {
                        break;
                    }
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as the user would (the 我的 tab's login screen: phone, password, 登录), so that the token and the
     * user info stand in the preferences the other screens read ("token", "tokeninfo", ...). Seed users:
     * 13800138000 (a buyer) and 13900139000 (an install-shop owner), password 123456.
     */
    public static void login(String phone, String password) {
        Activity login = launch(com.bm.beimai.activity.user.common.LoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 10 && !login.isFinishing(); i++) {
            settle(500);
        }
        if (!login.isFinishing()) {
            throw new IllegalStateException("login refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper while drawing the screen, which drives scrolls, flings and slides (they advance as frames are drawn). */
    public static void animate(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            settle(50);
            root.draw(canvas);
        }
    }

    /** The texts the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out, false);
        return out;
    }

    private static void collect(View view, List<String> out, boolean onScreenOnly) {
        if (view.getVisibility() != View.VISIBLE || onScreenOnly && !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, onScreenOnly);
            }
        }
    }

    /** Writes a PNG of the screen under target/screens/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints the screen's name and texts and writes its PNG. */
    public static void show(Activity activity, String name) throws Exception {
        File png = screenshot(activity, name);
        System.out.println("== " + activity.getClass().getName() + " -> " + png);
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown, true);
        System.out.println("   " + shown);
    }
}
