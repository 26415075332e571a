package org.app.common.util;

import android.content.Context;

/**
 * Start-up hook for an outside SDK the app no longer has; init does nothing.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
