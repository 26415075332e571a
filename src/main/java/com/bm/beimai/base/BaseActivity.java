/*
 * A bare FragmentActivity base that adds nothing beyond the framework's onCreate.
 */
package com.bm.beimai.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
