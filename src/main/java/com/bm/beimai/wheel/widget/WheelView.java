/*
 * Adds two extra method names to the fenbetec WheelView. setViewAdapter passes an
 * ArrayWheelAdapter on to setAdapter, and addChangingListener wraps this package's listener type
 * into the fenbetec one.
 */
package com.bm.beimai.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bm.beimai.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮控件（省市区、多列选择用），与com.fenbetec.widget.WheelView同一个控件，
 * 另有setViewAdapter/addChangingListener两个名字
 */
public class WheelView extends com.fenbetec.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangedListener(new com.fenbetec.widget.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(com.fenbetec.widget.WheelView wheel, int oldValue, int newValue) {
                // The base reports itself as the wheel; the outer instance is the same object,
                // typed as this package's WheelView.
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
