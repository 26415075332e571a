/*
 * Shows a year, month and day wheel picker in a dialog and reports the choice as strings. onCreate
 * inflates the layout, fills the year wheel with 1900 to 2100 and the month wheel with 01 to 12,
 * and hooks year and month changes to updateDays. updateDays rebuilds the day wheel's adapter for
 * that month's length and keeps the chosen day in range. Confirm hands the three adapters' current
 * strings to the listener and closes the dialog, while cancel only closes it.
 */
package com.fenbetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择滚轮Dialog类 包括title、确定、取消等组件
 */
public class DateWheelDialog extends Dialog implements View.OnClickListener
{
    
    /**
     * The change listener calls updateDays only while this is false.
     */
    private boolean suppressUpdates = false;
    
    private Context context = null;
    
    public Button firstButton = null;
    
    public Button secondButton = null;
    
    /** 对话框风格 */
    private static int dialogTheme = R.style.myDialog;
    
    /** 年份适配器 */
    private NumericWheelAdapter yearAdapter = null;
    
    /** 月份适配器 */
    private NumericWheelAdapter monthAdapter = null;
    
    /** 日期适配器 */
    private NumericWheelAdapter dayAdapter = null;
    
    /** 时间选择面板布局容器 */
    private LinearLayout dateLayout;
    
    /** 确定按钮 */
    private Button confirmButton = null;
    
    /** 取消按钮 */
    private Button cancelButton = null;
    
    /** 对话框标题 */
    private TextView titleView;
    
    /** YMD初始化值 */
    private int initYear = 0;
    
    private int initMonth = 0;
    
    private int initDay = 0;
    
    /** 选择事件处理接口 */
    private DateSelectListener listener;
    
    /** 对话框宽度 */
    private int width;
    
    /** 对话框标题 */
    private String title;
    
    /** 对话框高度 */
    private int height;
    
    /** 月滚轮 */
    private WheelView monthWheel = null;
    
    /** 年滚轮 */
    private WheelView yearWheel = null;
    
    /** 日滚轮 */
    private WheelView dayWheel = null;
    
    /**
     * Receives the adapter strings, e.g. "2024", "03", "07", since month and day are formatted
     * with "%02d".
     */
    public interface DateSelectListener
    {
        public void onDateSelected(String year, String month, String day);
    }
    
    /**
     * Stores the title but no listener, and leaves the initial date and the size at 0.
     */
    public DateWheelDialog(Context context, String title)
    {
        super(context, dialogTheme);
        this.context = context;
        this.title = title;
    }
    
    /**
     * Stores the listener but no title; the initial date and the size stay 0.
     */
    public DateWheelDialog(Context context, DateSelectListener listener)
    {
        super(context, dialogTheme);
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Only this constructor stores the initial date and the size; it and the first one store the
     * title. A year or month of 0 means the dialog opens on today's date.
     */
    public DateWheelDialog(Context context, DateSelectListener listener, int initYear, int initMonth, int initDay, int width, int height, String title)
    {
        super(context, dialogTheme);
        this.context = context;
        this.listener = listener;
        this.initYear = initYear;
        this.initMonth = initMonth;
        this.initDay = initDay;
        this.width = width;
        this.title = title;
        this.height = height;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_select_wheel);
        
        confirmButton = (Button) this.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        dateLayout = (LinearLayout) this.findViewById(R.id.date_selelct_layout);
        // The panel gets the given width and a third of the height plus 10, e.g. height 900 gives
        // 310.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height / 3 + 10);
        dateLayout.setLayoutParams(lp);
        titleView = (TextView) this.findViewById(R.id.diaolog_title_tv);
        titleView.setText(title);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        
        // One listener serves the year and month wheels; the day wheel gets none, so moving it
        // never rebuilds the day list.
        OnWheelChangedListener listener = new OnWheelChangedListener()
        {
            
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!suppressUpdates)
                {
                    updateDays(yearWheel, monthWheel, dayWheel);
                }
            }
        };
        
        monthWheel.addChangedListener(listener);
        yearWheel.addChangedListener(listener);
        
        Calendar c = Calendar.getInstance();
        // A zero year or month falls back to today; Calendar.MONTH counts from 0, so 1 is added to
        // match the 1-based initMonth.
        if (initYear == 0 || initMonth == 0)
        {
            initYear = c.get(Calendar.YEAR);
            initMonth = c.get(Calendar.MONTH) + 1;
            initDay = c.get(Calendar.DAY_OF_MONTH);
        }
        
        // 年
        yearAdapter = new NumericWheelAdapter(1900, 2100);
        yearWheel.setAdapter(yearAdapter);
        // The year wheel's index is the offset from 1900, e.g. 2024 gives index 124 of the 201
        // entries.
        int year = (int) initYear - 1900;
        yearWheel.setCurrentItem(year);
        yearWheel.setVisibleItems(5);// 设置显示行数
        
        // 月
        monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(initMonth - 1);
        monthWheel.setCyclic(false);// 是否可循环滑动
        monthWheel.setVisibleItems(5);// 设置显示行数
        
        // 日
        updateDays(yearWheel, monthWheel, dayWheel);
        dayWheel.setCyclic(false);
        dayWheel.setVisibleItems(5);// 设置显示行数
    }
    
    /**
     * 更新天数
     */
    private void updateDays(WheelView year, WheelView month, WheelView day)
    {
        // Month numbers are matched as strings against the wheel index plus 1; a month in neither
        // list is February, whose length comes from the leap-year test below.
        String maxLong[] =
        { "1", "3", "5", "7", "8", "10", "12" }; // 大月份
        String maxShort[] =
        { "4", "6", "9", "11" };// 小月份
        List<String> data1 = Arrays.asList(maxLong);// array转换成List
        List<String> data2 = Arrays.asList(maxShort);
        
        int y = year.getCurrentItem() + 1900;
        // While dayAdapter is still null (the first run) the day comes from initDay; later runs
        // take the day wheel's index plus 1.
        int curDay = dayAdapter == null ? initDay : day.getCurrentItem() + 1;
        if (data1.contains(String.valueOf(month.getCurrentItem() + 1)))
        {
            dayAdapter = new NumericWheelAdapter(1, 31, "%02d");
        }
        else if (data2.contains(String.valueOf(month.getCurrentItem() + 1)))
        {
            dayAdapter = new NumericWheelAdapter(1, 30, "%02d");
        }
        else
        {
            // Leap years divide by 4 but not by 100, or by 400: 2024 and 2000 give 29 days, 1900
            // and 2023 give 28.
            if (y % 4 == 0 && y % 100 != 0 || y % 400 == 0)// 判断是否是闰年
            {
                dayAdapter = new NumericWheelAdapter(1, 29, "%02d");
            }
            else
            {
                dayAdapter = new NumericWheelAdapter(1, 28, "%02d");
            }
        }
        // Each call installs a new adapter, and dayAdapter is the one the confirm button reads.
        dayWheel.setAdapter(dayAdapter);
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based like the wheel index; day 1 is set so the instance, which
        // starts at today, cannot roll into the next month, and getActualMaximum then gives the
        // month's length, e.g. day 31 with February 2023 becomes 28, index 27.
        cal.set(y, month.getCurrentItem(), 1);
        // Each rebuild keeps the day the user had picked, limited to the new month's last day.
        dayWheel.setCurrentItem(Math.min(curDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)) - 1);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirm_btn:
                // Each value is the adapter's currentValue, which NumericWheelAdapter sets to the
                // last string its getItem produced.
                listener.onDateSelected(yearAdapter.getCurrentValue(), monthAdapter.getCurrentValue(), dayAdapter.getCurrentValue());
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
}
