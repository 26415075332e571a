// Stand-in for the Baidu map SDK's SDKInitializer: the SDK needs no set-up here (no key check, no native library).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
