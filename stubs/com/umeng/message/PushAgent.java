// Stand-in for Umeng push's PushAgent: the app's connection to the push service. It keeps whether push is enabled
// and the notification click handler. No push server is reached; a notification arrives through
// notificationClicked(msg), which does what a click on a shown notification does: the click handler (or the
// default one, when none is set) handles the message on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /**
     * A click on a push notification carrying msg. Runs at once on the main thread, or is posted to it from other
     * threads. A message with after_open "go_custom" (the default) reaches the handler's dealWithCustomAction.
     */
    public void notificationClicked(final UMessage msg) {
        Runnable click = new Runnable() {
            @Override
            public void run() {
                UmengNotificationClickHandler handler =
                        clickHandler != null ? clickHandler : new UmengNotificationClickHandler();
                handler.handleMessage(context, msg);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            click.run();
        } else {
            new Handler(Looper.getMainLooper()).post(click);
        }
    }
}
