/*
 * Shows a countdown as hours, minutes and seconds in three TextViews inflated from a layout. start
 * posts a CountDownRunnable on a Handler. Each run splits timeRemaining into the three fields and
 * posts updateRunnable to write them. It then subtracts interval and posts itself again after
 * interval milliseconds, until the time reaches zero or below. stop removes the pending task so
 * that start can create a new one, and computeMillisDiff turns second timestamps into the
 * milliseconds setTimeRemaining takes.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;

/**
 * 类说明 ：倒计时计时器
 */
public class MyCountTimerView extends LinearLayout {

    private Thread thread;
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;
    long hours;
    long minutes;
    long seconds;

    //time remaining in milliseconds
    long timeRemaining = 1;

    CountDownRunnable countDownTask;
    Handler handler = new Handler();

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run()
        {
            // Values below 10 get a leading zero, e.g. 7 shows as 07; 100 hours or more show every
            // digit.
            if (hours<10){
                hoursView.setText("0"+hours);
            }else {

                hoursView.setText(hours + "");
            }
            if (minutes<10){
                minutesView.setText("0"+minutes);
            }else {

                minutesView.setText(minutes + "");
            }
            if (seconds<10){
                secondsView.setText("0"+seconds);
            }else {

                secondsView.setText(seconds + "");
            }
        }
    };

    //interval in milliseconds, -1 for no interval
    long interval = 1000;

    public MyCountTimerView(Context context) {
        this(context, null);
    }

    public MyCountTimerView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public MyCountTimerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.item_count_down_timer, this);

        hoursView = (TextView) findViewById(R.id.tv_hours);
        minutesView = (TextView) findViewById(R.id.tv_minutes);
        secondsView = (TextView) findViewById(R.id.tv_seconds);
    }

    public void splitTime() {
        // Example: 3,723,000 ms gives 1 hour, 123,000 / 60,000 = 2 minutes and 3,000 / 1,000 = 3
        // seconds, each truncated.
        hours = timeRemaining / (60 * 60 *1000);
        minutes = (timeRemaining % (60 * 60 * 1000)) / (60 * 1000);
        seconds = (timeRemaining % (60 * 1000)) / 1000;
    }

    public abstract static class TickCallback {
        public abstract void onTick();
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(Long time) {
        timeRemaining = time;
    }

    public void stop() {
        handler.removeCallbacks(countDownTask);
        countDownTask = null;
    }

    public void start() {
        // A null countDownTask marks the timer as idle, so calling start while it runs does
        // nothing.
        if (timeRemaining >= 0 && countDownTask == null) {
            countDownTask = new CountDownRunnable();
            handler.post(countDownTask);
        }
    }
    class CountDownRunnable implements Runnable {
        @Override
        public void run() 
        {
            splitTime();
            handler.post(updateRunnable);

            // The display is split before the subtraction, so it shows the time at the start of
            // the tick; e.g. 2,000 ms shows 2 s, then 1 s, then 0 s, and the run that finds 0 ends
            // the loop.
            if (interval != -1 && timeRemaining > 0) {
                timeRemaining = timeRemaining - interval;
                handler.postDelayed(this, interval);
            } else {
                // Clearing the task here lets a later start run again without calling stop first.
                countDownTask = null;
            }
        }
    }

    /**
     * 计算结束时间与开始时间(秒)之差并换算为毫秒，开始时间小于0时取当前时间
     */
    public long computeMillisDiff(long endTime, long startTime)
    {
        // A negative startTime means now, in seconds, so both values share one unit; an end 1,000
        // s after now returns 1,000,000 ms.
        if(startTime<0){
            startTime = System.currentTimeMillis()/1000;
        }
        org.app.common.util.LogUtil.d("endTime" + endTime);
        org.app.common.util.LogUtil.d("startTime"+startTime);
        return (endTime - startTime) * 1000;
    }
}
