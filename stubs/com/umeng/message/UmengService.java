// Stand-in for Umeng push's UmengService: the background service that keeps the push connection. It stays started,
// as the real one does, but there is no push server, so it holds no connection.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UmengService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
