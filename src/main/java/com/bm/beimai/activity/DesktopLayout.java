/*
 * Adds no behaviour to LinearLayout and declares only the one-argument constructor.
 */
package com.bm.beimai.activity;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 停靠在桌面上的悬浮布局
 */
public class DesktopLayout extends LinearLayout {

    public DesktopLayout(Context context) {
        super(context);
    }
}
