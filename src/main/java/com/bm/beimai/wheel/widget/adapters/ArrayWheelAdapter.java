/*
 * Presents an array to the fenbetec WheelAdapter: the count is the array length, an item's text is
 * its toString, and an index outside the array gives null, which the wheel draws as an empty row.
 */
package com.bm.beimai.wheel.widget.adapters;

import android.content.Context;

import com.fenbetec.widget.WheelAdapter;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaxTextLength() {
        return 0;
    }
}
