/*
 * Two-page vertical container that moves between its first and second child by scrolling itself
 * one full height. onInterceptTouchEvent starts a drag only when a move is vertical, past the
 * touch slop, and the content under the finger can no longer scroll that way. onTouchEvent then
 * follows the finger, and on release showPage or scrollToPage animates through the Scroller, with
 * computeScroll applying each frame. onSecondPage is the page the layout rests on and is changed
 * only by showPage.
 */
package com.bm.beimai.view.verticalslide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的拖动容器：第一个子View是上页，第二个是下页，各占满整个高度。
 * 上页内容拉到底后继续上拉进入下页，下页内容在顶部时继续下拉回到上页。
 */
public class DragLayout extends ViewGroup {

    /** 翻页监听 */
    public interface PageListener {
        /**
         * Called for both page changes; which listener is called tells the direction.
         */
        void onNextPage();
    }

    private final Scroller scroller;
    private final int touchSlop;
    private PageListener nextPageListener;
    private PageListener lastPageListener;
    /**
     * The page the layout rests on; onLayout and the release logic scroll to it.
     */
    private boolean onSecondPage;
    /**
     * True from the move that starts a drag until the finger lifts; while it is true, touches go
     * to onTouchEvent instead of the children.
     */
    private boolean dragging;
    /**
     * The down position serves the slop test; lastY turns each move into a scroll step.
     */
    private float downX, downY, lastY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 进入下页时调用 */
    public void setNextPageListener(PageListener listener) {
        nextPageListener = listener;
    }

    /** 回到上页时调用 */
    public void setLastPageListener(PageListener listener) {
        lastPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is forced to the layout's full size, so each page fills the view.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down, so the second page starts at scrollY equal to height.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Skipped while an animation runs, so a relayout mid-scroll does not cut it short;
        // otherwise it keeps the resting page in view after a size change.
        if (scroller.isFinished()) {
            scrollTo(0, onSecondPage ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag needs more than the slop, mostly vertical motion, and a second page to
                // move to; once started it stays on until up or cancel.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                        && getChildCount() > 1) {
                    View page = getChildAt(onSecondPage ? 1 : 0);
                    // Up on the upper page once its content is at the bottom, down on the lower
                    // page once its content is at the top.
                    int direction = onSecondPage ? -1 : 1;
                    if ((onSecondPage ? dy > 0 : dy < 0)
                            && !canScroll(page, direction, (int) ev.getX(), (int) ev.getY() + getScrollY())) {
                        dragging = true;
                        // Starting from here avoids a jump by the slop distance on the first drag
                        // step.
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the children.
        return dragging;
    }

    /** 触点下方是否有还能朝direction滚动的View */
    private boolean canScroll(View view, int direction, int x, int y) {
        // Checks the view itself, then, depth-first, each visible child under the point, starting
        // with the child drawn last.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect rect = new Rect();
                child.getHitRect(rect);
                // Moves the point from the parent's coordinates into this view's content
                // coordinates, where the child's hit rect lies.
                int cx = x - view.getLeft() + view.getScrollX();
                int cy = y - view.getTop() + view.getScrollY();
                if (child.getVisibility() == VISIBLE && rect.contains(cx, cy)
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down lets later moves arrive here when no child consumed the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Touches that never went through interception still get the same drag test.
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    // A finger moving up raises scrollY: from 0, a 30 px upward step gives 30. The
                    // result is clamped between the two page positions, 0 and height.
                    int scroll = getScrollY() - (int) (ev.getY() - lastY);
                    scrollTo(0, Math.max(0, Math.min(getHeight(), scroll)));
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A quarter of the height is enough to turn the page.
                    int quarter = getHeight() / 4;
                    // E.g. a height of 1200 gives 300: the first page turns once scrollY passes
                    // 300, the second page returns once scrollY drops below 900, and anything else
                    // settles back.
                    if (!onSecondPage && getScrollY() > quarter) {
                        showPage(true);
                    } else if (onSecondPage && getScrollY() < getHeight() - quarter) {
                        showPage(false);
                    } else {
                        scrollToPage(onSecondPage);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showPage(boolean second) {
        // onSecondPage is set before the animation, so onLayout and the next drag already see the
        // new page.
        onSecondPage = second;
        scrollToPage(second);
        PageListener listener = second ? nextPageListener : lastPageListener;
        if (listener != null) {
            listener.onNextPage();
        }
    }

    private void scrollToPage(boolean second) {
        int target = second ? getHeight() : 0;
        // Animates over 300 ms from the current scroll to the target page's top; computeScroll
        // applies it frame by frame.
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Requests another frame until the Scroller reports that it has finished.
            postInvalidate();
        }
    }
}
