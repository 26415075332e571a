// Stand-in for Umeng analytics' AnalyticsConfig: settings for a statistics log that is never recorded here.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
