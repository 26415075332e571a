// Stand-in for Umeng push's UmengRegistrar: the device token the push service gave this device. No push server is
// reached, so the device is never registered and the token is "" (as for an unregistered device).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
