/*
 * Shows a full-screen hint layout half a second after creation. On any touch it hides the layout
 * and closes the activity half a second later. The back key is ignored, so only a touch dismisses
 * it.
 */
package com.bm.beimai.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.bm.beimai.R;

public class CarmodelRemindActivity extends Activity {

    View remindView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remindView = View.inflate(this, R.layout.activity_carmodel_remind, null);
        remindView.setVisibility(View.GONE);
        setContentView(remindView);
        // The Handler is created on the main thread, so the delayed reveal runs there after 500
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                remindView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        remindView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
