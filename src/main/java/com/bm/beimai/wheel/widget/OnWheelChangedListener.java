/*
 * Callback for a wheel whose current item changed, given the old and new index.
 */
package com.bm.beimai.wheel.widget;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
