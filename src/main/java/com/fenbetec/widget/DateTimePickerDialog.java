/*
 * Adds hour and minute wheels to DateWheelDialog. The public constructor creates a TimeAppender
 * and hands it to the parent as the date listener, keeping the same instance. onCreate then gives
 * the appender its hour and minute adapters and adds a wheel for each. When the parent reports a
 * date, the appender adds the current hour and minute text and calls OnDateTimeSetListener.
 * onCreate must run before a date is reported, because the adapters are null until then.
 */
package com.fenbetec.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bm.beimai.R;

/**
 * 日期时间选择滚轮Dialog：年、月、日之后再加时、分两列，确定时一起回传
 */
public class DateTimePickerDialog extends DateWheelDialog
{
    
    public interface OnDateTimeSetListener
    {
        public void onDateTimeSet(String year, String month, String day, String hour, String min);
    }
    
    /** 日期选定后补上时、分再交给调用者 */
    private static class TimeAppender implements DateSelectListener
    {
        private final OnDateTimeSetListener listener;
        
        /**
         * Null until onCreate assigns it; the same holds for minuteAdapter.
         */
        private NumericWheelAdapter hourAdapter;
        
        private NumericWheelAdapter minuteAdapter;
        
        TimeAppender(OnDateTimeSetListener listener)
        {
            this.listener = listener;
        }
        
        @Override
        public void onDateSelected(String year, String month, String day)
        {
            // WheelView reads its current item last after each pass over its adapter, so
            // getCurrentValue gives the shown row, for example "07".
            listener.onDateTimeSet(year, month, day, hourAdapter.getCurrentValue(), minuteAdapter.getCurrentValue());
        }
    }
    
    private final TimeAppender appender;
    
    private final int initHour;
    
    private final int initMinute;
    
    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, int initYear, int initMonth, int initDay, int initHour, int initMinute, int width, int height, String title)
    {
        // The private constructor lets one TimeAppender be both the listener passed to super and
        // the field kept for onCreate.
        this(context, new TimeAppender(listener), initYear, initMonth, initDay, initHour, initMinute, width, height, title);
    }
    
    private DateTimePickerDialog(Context context, TimeAppender appender, int initYear, int initMonth, int initDay, int initHour, int initMinute, int width, int height, String title)
    {
        super(context, appender, initYear, initMonth, initDay, width, height, title);
        this.appender = appender;
        this.initHour = initHour;
        this.initMinute = initMinute;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hour and minute wheels go after the year, month and day wheels.
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.date_selelct_layout);
        // The range starts at 0, so a row index equals its value, and %02d pads single digits, so
        // 7 shows as 07.
        appender.hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
        appender.minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
        // initHour is used as a row index; setCurrentItem clamps it because the wheel is not
        // cyclic yet, so 30 becomes 23.
        dateLayout.addView(newWheel(appender.hourAdapter, initHour));
        dateLayout.addView(newWheel(appender.minuteAdapter, initMinute));
    }
    
    private WheelView newWheel(NumericWheelAdapter adapter, int current)
    {
        WheelView wheel = new WheelView(getContext());
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(current);
        wheel.setCyclic(false);
        wheel.setVisibleItems(5);
        // Width 0 with weight 1 lets the wheel share the row's spare width with the other weighted
        // children.
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }
}
