package com.fenbetec.widget;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter
{
    /**
     * 元素的数量
     * 
     * @return
     */
    public int getItemsCount();
    
    /**
     * 获取元素
     * 
     * @return the wheel item by index
     */
    public String getItem(int index);
    
    /**
     * 获取滚轮最高长度
     * 
     * @return
     */
    public int getMaxTextLength();
}
