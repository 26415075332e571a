/*
 * Decides during each gesture whether the parent may intercept touches. On down the pager claims
 * the gesture. On each move it keeps it only while horizontal travel from the down point exceeds
 * vertical travel, and on cancel it lets the gesture go. Every event still goes on to ViewPager's
 * own dispatch afterwards.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义一个ViewPager来解决嵌套滑动冲突的问题
 */
public class MyViewPager extends ViewPager
{

    private int downX;
    private int downY;

    public MyViewPager(Context context)
    {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Claiming on down stops the parent from taking the gesture before its direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);

                // 记录按下的点
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // Example: down at (100,100) and a move to (130,110) give 30 > 10, so the pager
                // keeps the gesture; a move to (105,140) lets the parent take it for vertical
                // scrolling.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY))
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:

                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
