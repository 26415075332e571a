/*
 * Callback that receives the wheel whose value changed, with its old and new values.
 */
package com.fenbetec.widget;

/**
 * 滚轮值改变接口
 */

public interface OnWheelChangedListener
{
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
