/*
 * Advances a ViewPager one page per interval, wrapping from the last page to the first, and pauses
 * while the user drags. run posts itself again through start, so after the first start the loop
 * keeps going until stop removes the pending post.
 */
package com.bm.beimai.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class AutoScroller implements Runnable {
    private ViewPager pager;
    private long intervalMillis;

    public AutoScroller(ViewPager pager, long intervalMillis){
        this.pager = pager;
        this.intervalMillis = intervalMillis;
        // Replaces the pager's touch listener; calling stop before start on release keeps only one
        // post pending and restarts the full interval from the moment the finger lifts.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        stop();
                        break;
                    case MotionEvent.ACTION_UP:
                        stop();
                        start();
                        break;
                }
                // Returning false lets the pager still handle the swipe itself.
                return false;
            }
        });
    }

    @Override
    public void run() {
        if(getAdapter() != null && getAdapter().getCount() > 1){
            // wrap around to the first page after the last one
            if(getCurrentIndex() < getAdapter().getCount() - 1){
                pager.setCurrentItem(getCurrentIndex() + 1, true);
            }else{
                pager.setCurrentItem(0, true);
            }
        }
        start();
    }

    public void stop(){
        pager.removeCallbacks(this);
    }

    public void start(){
        pager.postDelayed(this, intervalMillis);
    }

    private int getCurrentIndex(){
        return pager == null ? 0 : pager.getCurrentItem();
    }

    private PagerAdapter getAdapter(){
        return pager == null ? null : pager.getAdapter();
    }
}
