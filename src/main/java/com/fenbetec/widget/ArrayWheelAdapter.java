/*
 * Serves a fixed array to a wheel: each index shows its element's toString, an index out of range
 * yields null, and the reported text length is whatever the constructor was given.
 */
package com.fenbetec.widget;

/**
 * 基于数组的滚轮适配器
 * 
 * @param <T>
 */
public class ArrayWheelAdapter<T> implements WheelAdapter
{
    
    public static final int NOT_SET = -1;
    
    /** 初始化items */
    private T items[];
    
    /** 显示的最大长度 */
    private int maxTextLength;
    
    /** 构造器传入自定义items */
    public ArrayWheelAdapter(T items[], int maxTextLength)
    {
        this.items = items;
        this.maxTextLength = maxTextLength;
    }
    
    /** 构造器传入自定义items */
    public ArrayWheelAdapter(T items[])
    {
        // Without a length argument, maxTextLength stays 0.
        this.items = items;
    }
    
    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < items.length)
        {
            return items[index].toString();
        }
        return null;
    }
    
    @Override
    public int getItemsCount()
    {
        return items.length;
    }
    
    @Override
    public int getMaxTextLength()
    {
        return maxTextLength;
    }
}
