/*
 * A vertical container that stacks a refresh header, a list-like child built by the subclass, and
 * a load-more footer, then scrolls itself so that the header or footer comes into view. A touch
 * gesture is claimed only after it moves vertically past the touch slop. It is claimed only when
 * the subclass reports that its child is at the top (pulling down) or the bottom (pulling up), and
 * only when no refresh or load is already running. While the drag is held, the container scrolls
 * by half of the finger's travel and keeps the hint texts up to date. On release it either pins
 * the header or footer open and notifies the listener, or scrolls back to zero. The fields
 * pullMode, refreshing, loading, downY and lastY are shared by the interception path, the touch
 * path and the completion methods.
 */
package com.bm.beimai.PullToRefreshListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：上方是刷新头，中间是可刷新的视图，下方是加载更多的尾。
 * 头在上边距之外，尾在视图高度之外，拉动时滚动整个容器把它们露出来。
 * Pulling down past the header's height and releasing calls onPullDownToRefresh; pulling up past
 * the footer's height calls onPullUpToRefresh. The header or footer stays shown until the matching
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Both callbacks run from release. By then the container is pinned at plus or minus
     * loadingHeight, the matching flag is set and the hint already reads 正在....
     */
    public interface OnRefreshListener<V extends View> {
        /** 下拉松手后调用 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉松手后调用 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * PULL_DOWN only ever allows scrollY values of zero or below, and PULL_UP only values of zero
     * or above. IDLE means no gesture is claimed.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private T refreshableView;
    private TextView headerHint, headerTime, footerHint;
    private LinearLayout header;
    /**
     * This is 60dp in pixels, for example 120 px at density 2. It is both the height of the header
     * and footer and the distance a pull must reach before release triggers.
     */
    private int loadingHeight;
    private int touchSlop;
    private boolean pullRefreshEnabled = true;
    /**
     * Pull-to-refresh starts enabled, while load-more must be switched on with setPullLoadEnabled.
     */
    private boolean pullLoadEnabled = false;
    /**
     * These flags are set in release and cleared only by the two complete methods. While either
     * one is true, startPull refuses both directions.
     */
    private boolean refreshing, loading;
    private int pullMode = IDLE;
    /**
     * downY is where the gesture began and is used for the slop test. lastY is the last y already
     * applied, so pullTo scrolls only by the new movement.
     */
    private float downY, lastY;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = newHint(context);
        headerTime = newHint(context);
        headerTime.setTextSize(12);
        headerTime.setVisibility(GONE);
        header.addView(headerHint);
        header.addView(headerTime);
        footerHint = newHint(context);

        // This runs inside the superclass constructor, so a subclass override must not rely on its
        // own instance fields, which are still unset at that point.
        refreshableView = createRefreshableView(context, attrs);
        // The inner view reads the same XML attributes (divider, selector ...), but the id and
        // the visibility stay with this container.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);

        // The order of these calls fixes the stack as header, child, footer. That order is why a
        // negative scroll reveals the header and a positive scroll reveals the footer.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerHint, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // The header sits above the top edge.
        setPadding(0, -loadingHeight, 0, 0);
        // At scroll 0 this sets the idle texts 下拉刷新 and 上拉加载更多.
        showHints();
    }

    /**
     * Shared styling for the header hint, the time line and the footer hint.
     */
    private TextView newHint(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(14);
        return tv;
    }

    /** 创建可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的视图已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 可刷新的视图已在底部，可以上拉 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** 设置最后更新时间的文字 */
    public void setLastUpdatedLabel(CharSequence label) {
        // The text is always set. The visibility alone decides whether the line shows, so a null
        // or empty label hides it.
        headerTime.setText("最后更新：" + label);
        headerTime.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    /** 下拉刷新结束，收起刷新头 */
    public void onPullDownRefreshComplete() {
        refreshing = false;
        // The header is scrolled back only when no pull-down drag is in progress and the header is
        // still exposed. During a drag, the finger keeps control of the position.
        if (pullMode != PULL_DOWN && getScrollY() < 0) {
            scrollTo(0, 0);
        }
        showHints();
    }

    /** 上拉加载结束，收起加载尾 */
    public void onPullUpRefreshComplete() {
        loading = false;
        // This mirrors the pull-down case: the footer is hidden only when it is exposed (scrollY
        // above 0) and no pull-up drag is running.
        if (pullMode != PULL_UP && getScrollY() > 0) {
            scrollTo(0, 0);
        }
        showHints();
    }

    private void showHints() {
        // offset is positive while the header is pulled down and negative while the footer is
        // pulled up.
        int offset = -getScrollY();
        if (refreshing) {
            headerHint.setText("正在刷新...");
        } else {
            // For example, with loadingHeight 120 and scrollY -130, the offset is 130, so the
            // header reads 松开刷新.
            headerHint.setText(offset >= loadingHeight ? "松开刷新" : "下拉刷新");
        }
        if (loading) {
            footerHint.setText("正在加载...");
        } else {
            // -offset is simply scrollY. A footer pulled to 130 with loadingHeight 120 therefore
            // reads 松开加载更多.
            footerHint.setText(-offset >= loadingHeight ? "松开加载更多" : "上拉加载更多");
        }
    }

    /**
     * This sees every event before the child does. Returning true once a pull mode is chosen
     * routes the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pullMode = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The direction is decided once per gesture. If startPull leaves the mode IDLE,
                // for example because the list is not at its top, the child keeps the gesture.
                if (pullMode == IDLE && Math.abs(dy) > touchSlop) {
                    startPull(dy);
                    if (pullMode != IDLE) {
                        // lastY still equals downY here, so this first step applies half of the
                        // whole movement made so far.
                        pullTo(ev.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullMode = IDLE;
                break;
        }
        return pullMode != IDLE;
    }

    /**
     * The sign of dy picks the direction. Each direction also needs its enable flag, no refresh or
     * load in progress, and the subclass's readiness check.
     */
    private void startPull(float dy) {
        if (dy > 0 && pullRefreshEnabled && !refreshing && !loading && isReadyForPullDown()) {
            pullMode = PULL_DOWN;
        } else if (dy < 0 && pullLoadEnabled && !loading && !refreshing && isReadyForPullUp()) {
            pullMode = PULL_UP;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch (for example an empty list).
                downY = lastY = ev.getY();
                pullMode = IDLE;
                // Returning false when both pull directions are disabled means the rest of this
                // gesture is never delivered here.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == IDLE && Math.abs(ev.getY() - downY) > touchSlop) {
                    startPull(ev.getY() - downY);
                }
                if (pullMode != IDLE) {
                    pullTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is read before it is reset, so release still knows the direction and
                // the next gesture starts IDLE.
                int mode = pullMode;
                pullMode = IDLE;
                release(mode);
                return true;
        }
        // Other actions, such as a second pointer going down, fall through to the default
        // LinearLayout handling.
        return super.onTouchEvent(ev);
    }

    /** 跟随手指拉动，移动距离减半 */
    private void pullTo(float y) {
        // Finger movement is halved and inverted. For example, with lastY 100, y 140 and scrollY
        // -10, the new scroll is -10 - 20 = -30, which exposes more header.
        int scroll = getScrollY() - (int) ((y - lastY) / 2);
        lastY = y;
        // The clamp stops a pull-down from ever reaching a positive scroll, and vice versa. If the
        // finger reverses past the start, the view stays at 0.
        scrollTo(0, pullMode == PULL_DOWN ? Math.min(0, scroll) : Math.max(0, scroll));
        showHints();
    }

    private void release(int mode) {
        // For example, with loadingHeight 120, a release at scrollY -150 pins the view at -120 and
        // starts a refresh. A release at -80 falls through and scrolls back to 0.
        if (mode == PULL_DOWN && -getScrollY() >= loadingHeight) {
            scrollTo(0, -loadingHeight);
            refreshing = true;
            showHints();
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        } else if (mode == PULL_UP && getScrollY() >= loadingHeight) {
            scrollTo(0, loadingHeight);
            loading = true;
            showHints();
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        } else if (mode != IDLE) {
            scrollTo(0, 0);
            showHints();
        }
    }

    /** 列表在顶部：没有数据，或第一项完整可见 */
    static boolean isFirstItemVisible(AbsListView list) {
        Adapter adapter = list.getAdapter();
        // A missing adapter, an empty adapter or no laid-out children all count as being at the
        // top, so an empty list can always be pulled.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first child's top must not sit above the top padding, which means the first item is
        // fully visible rather than only partly scrolled in.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /** 列表在底部：没有数据，或最后一项完整可见 */
    static boolean isLastItemVisible(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int last = list.getChildCount() - 1;
        // Both conditions must hold: the last adapter position is on screen, and its bottom edge
        // lies within the height minus the bottom padding.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
