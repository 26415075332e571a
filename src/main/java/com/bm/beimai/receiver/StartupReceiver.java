/*
 * On each broadcast it receives, starts UmengService, then logs one line from a background thread.
 */
package com.bm.beimai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.umeng.message.UmengService;

import org.app.common.util.LogUtil;

/**
 * 开机启动广播接收者
 */
public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // 1. 开启友盟的消息推送service
        context.startService(new Intent(context, UmengService.class));

        // 2. 打印一次开机启动日志
        new Thread(new Runnable() {

            @Override
            public void run() {
                // count++ inside the log call raises count to 1, so the loop logs "0" once, sleeps
                // one second and ends.
                int count = 0;
                while (count == 0) {
                    LogUtil.d("开机启动广播" + (count++));
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }
}
