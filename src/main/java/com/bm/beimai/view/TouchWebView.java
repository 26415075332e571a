/*
 * WebView that tells its parent on each move whether it may take over the touch: while the page
 * can still scroll in the finger's direction the parent is kept out, and at that edge the parent
 * may intercept.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 放在可翻页容器里的WebView：网页还能朝手指方向滚动时，不让外层拦截触摸
 */
public class TouchWebView extends WebView {

    private float lastY;

    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start point for the direction of the first move.
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (dy != 0 && getParent() != null) {
                    // Finger down scrolls the page up (direction -1), finger up scrolls it down.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(dy > 0 ? -1 : 1));
                }
                // Updated on every move, so the direction follows the latest step, not the whole
                // gesture.
                lastY = event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }
}
