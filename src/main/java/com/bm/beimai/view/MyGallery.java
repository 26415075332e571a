/*
 * A Gallery that steps one item every three seconds and moves only one item per fling. A
 * java.util.Timer task runs on its own thread and sends a message to a Handler. handleMessage then
 * simulates a right D-pad key, or a left key when the last item is selected. Detaching from the
 * window cancels the timer and marks it paused. Reattaching schedules a new Timer, unless
 * stopAutoScroll has been called.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建自定义组件MyGallery，定时自动滚动
 */
public class MyGallery extends Gallery {
    /**
     * 自动滚动
     */
    private static final int AUTO_SCROLL_WHAT = 1;

    /**
     * 滚动通知
     */
    private final Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_SCROLL_WHAT:
                    // The Handler runs on the Looper of the thread that built the view, so the
                    // selection is read and changed there rather than on the Timer thread.
                    int position = getSelectedItemPosition();
                    Log.i("msg", "position:" + position);
                    // Trace with 4 items: 0→1→2→3, then 3 steps back to 2, and the next tick moves
                    // forward to 3 again.
                    if (position < getCount() - 1) { // 未滚动到最后
                        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null); // 模拟出发向右滚动事件
                    } else { // 滚动到最后
                        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); // 向左滚动
                    }
                    break;
            }
        }

    };

    /**
     * 自动滚动定时器
     */
    private Timer autoScrollTimer = new Timer();

    /**
     * 是否已调用stopAutoScroll
     */
    private boolean autoScrollStopped;

    /**
     * 是否因脱离窗口而暂停
     */
    private boolean autoScrollPaused;

    /**
     * 自动滚动任务
     */
    private final TimerTask autoScrollTask = new TimerTask() {

        @Override
        public void run() {
            // The task only sends a message, because it runs on the Timer's thread and must not
            // touch the view there.
            scrollHandler.sendEmptyMessage(AUTO_SCROLL_WHAT);
        }

    };

    public MyGallery(Context context) {
        super(context);

        // First step after 3,000 ms, then one every 3,000 ms.
        autoScrollTimer.schedule(autoScrollTask, 3000, 3000);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        autoScrollTimer.schedule(autoScrollTask, 3000, 3000);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        autoScrollTimer.schedule(autoScrollTask, 3000, 3000);
    }

    /**
     * 判断是否是向右滑动还是向左滑动
     * 
     * @param e1
     *            第一次点击
     * @param e2
     *            第二次点击
     * @return 第二次点击的位置是否在第一次点击的右边
     */
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
        // both a new Timer and a new task are made here.
        if (autoScrollPaused && !autoScrollStopped) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    scrollHandler.sendEmptyMessage(AUTO_SCROLL_WHAT);
                }

            }, 3000, 3000);
        }
        autoScrollPaused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After stopAutoScroll the timer is already cancelled, so it is not marked paused and will
        // not restart on attach.
        if (!autoScrollStopped) {
            autoScrollTimer.cancel();
            autoScrollPaused = true;
        }
        // Drops any tick already queued so that no step runs while the view is detached.
        scrollHandler.removeMessages(AUTO_SCROLL_WHAT);
    }

    /**
     * 重写滑动事件，每次只滚动一项
     * 
     * @param e1
     *            第一次点击
     * @param e2
     *            第二次点击
     * @return true:表示处理了事件，不应该再传递给其他处理程序
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A finger moving right shows the previous item (left key) and one moving left shows the
        // next, one item per fling whatever the velocity.
        onKeyDown(isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // The flag keeps onAttachedToWindow from starting a new timer later.
        autoScrollStopped = true;
        autoScrollTimer.cancel();
    }
}
