/*
 * Makes a ViewPager page vertically. The page transformer cancels the horizontal offset that
 * ViewPager gives each page and moves the page by the same fraction of its height instead. Before
 * ViewPager handles a touch event, swapXY exchanges its coordinates, scaled between height and
 * width, so a vertical drag reads as a horizontal one. Both touch methods return false while
 * isScroll is false, so fingers cannot page.
 */
package com.bm.beimai.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager。setIsScroll(false)时手指不能翻页。
 * The pages are laid out side by side as usual; a page transformer moves them under each other
 * and touch events are handed to ViewPager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

    private boolean isScroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A page one place to the right has position 1: translationX -width cancels
                // ViewPager's offset, and translationY +height puts it one screen below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /** 是否允许手指翻页 */
    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is rescaled to the other's length. With width 400 and height 800, (100, 400)
        // becomes (200, 200), and a second call turns it back into (100, 400).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A zero size would make swapXY divide by zero, so such events are refused before
        // swapping.
        if (!isScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The second swap restores the event's own coordinates before it goes on to the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
