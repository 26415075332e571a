// Stand-in for Umeng push's UMessage: one pushed notification. after_open says what a click on it does (the
// NOTIFICATION_GO_* values; a new message is a custom action, "go_custom"); extra holds the sender's key/value
// pairs, custom the sender's custom text.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String after_open = NOTIFICATION_GO_CUSTOM;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
