/*
 * Turns a wheel index into the number minValue + index, printed with the optional format, and
 * remembers the last string produced as currentValue, which getCurrentValue returns.
 */
package com.fenbetec.widget;

/**
 * Wheel adapter based on numeric values.
 */
public class NumericWheelAdapter implements WheelAdapter
{
    /** 默认长度 */
    public static final int DEFAULT_LENGTH = 9;
    
    /** 当前值 */
    private String currentValue = null;
    
    /** 最小值 */
    private int minValue;
    
    /** 最大值 */
    private int maxValue;
    
    private String format;
    
    public NumericWheelAdapter(int minValue, int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    public NumericWheelAdapter(int minValue, int maxValue, String format)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    @Override
    public String getItem(int index)
    {
        // Valid indexes run from 0 to maxValue - minValue; outside that range null is returned and
        // currentValue is left as it was.
        if (index >= 0 && index < getItemsCount())
        {
            int value = minValue + index;
            this.currentValue = format != null ? String.format(format, value) : Integer.toString(value);
            setCurrentValue(currentValue);
            return currentValue;
        }
        return null;
    }
    
    public String getCurrentValue()
    {
        return currentValue;
    }
    
    public void setCurrentValue(String currentValue)
    {
        this.currentValue = currentValue;
    }
    
    @Override
    public int getItemsCount()
    {
        // Both bounds are inclusive: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }
    
    @Override
    public int getMaxTextLength()
    {
        // The width is the digit count of the larger magnitude plus one for a minus sign, e.g.
        // -150 to 20 gives 3 + 1 = 4.
        int maxLen = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLength = Integer.toString(maxLen).length();
        if (minValue < 0)
        {
            maxLength++;
        }
        
        return maxLength;
    }
}
