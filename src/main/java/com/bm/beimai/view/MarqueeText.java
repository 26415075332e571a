/*
 * Scrolls the text sideways by moving the view's scroll position one pixel every 10 ms. run posts
 * itself again on the view's message queue until stopped is set. startScroll begins or restarts
 * that loop, stopScroll ends it after the next tick, and resetScroll restarts it from offset zero.
 * The text width used to detect when the text has left the view is measured on the first draw
 * after each setText.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView implements Runnable 
{
    private int textWidth;
    private int scrollOffset;
    private boolean stopped = false;
    /**
     * Cleared by setText, so the next onDraw measures textWidth again for the new text.
     */
    private boolean measured = false;

    public MarqueeText(Context context) 
    {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        if (!measured) 
        {
            getTextWidth();
            measured = true;
        }
    }

    /**
     * 得到文本的宽度
     */
    private void getTextWidth()
    {
        TextPaint paint = this.getPaint();
        String text = this.getText().toString();
        textWidth = (int) paint.measureText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);

        measured = false;
    }

    @Override
    public void run() 
    {
        // Once scrollX reaches textWidth the text has fully left on the left side, so it jumps to
        // minus the view width and enters again from the right edge; e.g. width 300, text 500:
        // offsets run 1..500, then restart at -300.
        scrollOffset = scrollOffset + 1;
        scrollTo(scrollOffset, 0);
        if (stopped) 
        {
        } else 
        {
            if (getScrollX() >= textWidth)
            {
                scrollTo(-this.getWidth(), 0);
                scrollOffset = -this.getWidth();
            }
            postDelayed(this, 10);
        }
    }

    /**
     * 开始执行滑动事件
     */
    public void startScroll() 
    {
        stopped = false;
        // Removing the pending callback first keeps repeated startScroll calls from running two
        // loops at once, which would double the speed.
        removeCallbacks(this);
        post(this);
    }

    /**
     * 停止滑动
     */
    public void stopScroll() 
    {
        scrollOffset = 0;
        stopped = true;
    }

    /**
     * 从头开始滑动
     */
    public void resetScroll() 
    {
        scrollOffset = 0;
        startScroll();
    }
}
