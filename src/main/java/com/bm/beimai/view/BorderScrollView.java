/*
 * ScrollView that calls its listener's onTop or onBottom on each scroll change that lands at an
 * edge; without a listener or a child it does nothing.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时通知监听的ScrollView
 */
public class BorderScrollView extends ScrollView {

    public interface OnScrollListener {
        /** 滚动到了顶部 */
        void onTop();

        /** 滚动到了底部 */
        void onBottom();
    }

    private OnScrollListener onScrollListener;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The single scrolling child is needed to know where the bottom is.
        if (onScrollListener == null || getChildCount() == 0) {
            return;
        }
        if (t <= 0) {
            onScrollListener.onTop();
        } else if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollListener.onBottom();
        }
    }
}
