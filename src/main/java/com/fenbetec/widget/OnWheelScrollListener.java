package com.fenbetec.widget;

/**
 * Reports the start and end of a wheel scroll. OnWheelChangedListener reports each item change
 * instead.
 */
public interface OnWheelScrollListener
{
    /**
     * 滚动开始调用
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束调用
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
