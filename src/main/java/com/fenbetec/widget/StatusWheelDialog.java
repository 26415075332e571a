/*
 * Shows one wheel of six fixed status labels in a dialog and reports the chosen label. onCreate
 * inflates the layout, sizes the panel when a size was given and fills the wheel through setItems.
 * The change listener rebuilds the adapter and records the new index in selectedIndex. Confirm
 * passes the label at that index to the listener, if one was given, then closes the dialog; cancel
 * only closes it.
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

/**
 * 状态选择滚轮Dialog类 包括title、确定、取消等组件
 */
public class StatusWheelDialog extends Dialog implements View.OnClickListener
{
    
    /**
     * The change listener updates only while this is false.
     */
    private boolean suppressUpdates = false;
    
    private Context context;
    
    public Button firstButton = null;
    
    public Button secondButton = null;
    
    /** 对话框风格 */
    private static int dialogTheme = R.style.myDialog;
    
    /** 选择面板布局容器 */
    private LinearLayout selectLayout;
    
    /** 确定按钮 */
    private Button confirmButton = null;
    
    private ArrayWheelAdapter<String> statusAdapter = null;
    
    /** 取消按钮 */
    private Button cancelButton = null;
    
    /** 对话框标题 */
    private TextView titleView;
    
    /** 选择事件处理接口 */
    private StatusSelectListener listener;
    
    /** 对话框宽度 */
    private int width;
    
    /** 对话框标题 */
    private String title;
    
    /** 对话框高度 */
    private int height;
    
    private WheelView statusWheel = null;
    
    /**
     * Starts at 0, so confirming without scrolling reports the first label.
     */
    private int selectedIndex;
    
    public interface StatusSelectListener
    {
        public void onStatusSelected(String status);
    }
    
    /**
     * Stores no listener, so confirm only closes the dialog.
     */
    public StatusWheelDialog(Context context, String title)
    {
        super(context, dialogTheme);
        this.context = context;
        this.title = title;
    }
    
    /**
     * Stores the listener but no title or size, so the panel keeps its layout size.
     */
    public StatusWheelDialog(Context context, StatusSelectListener listener)
    {
        super(context, dialogTheme);
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Only this constructor stores the size; it also stores the listener and the title.
     */
    public StatusWheelDialog(Context context, StatusSelectListener listener, int width, int height, String title)
    {
        super(context, dialogTheme);
        this.context = context;
        this.listener = listener;
        this.width = width;
        this.title = title;
        this.height = height;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The button, panel, title and wheel ids looked up below come from this layout.
        setContentView(R.layout.install_style_dialog);
        
        confirmButton = (Button) this.findViewById(R.id.time_confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) this.findViewById(R.id.time_cancel_btn);
        cancelButton.setOnClickListener(this);
        selectLayout = (LinearLayout) this.findViewById(R.id.time_selelct_layout);
        // When a size is given, the panel is sized as in the date dialog: width by a third of height plus 10.
        if (width > 0 && height > 0)
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height / 3 + 10);
            selectLayout.setLayoutParams(lp);
        }
        titleView = (TextView) this.findViewById(R.id.time_diaolog_title_tv);
        titleView.setText(title);
        statusWheel = (WheelView) findViewById(R.id.time);
        
        // The wheel index maps straight into this array, so index 0 is the first label.
        final String[] statusItems = new String[]
        { "全部", "待收货", "待预约", "待到店", "安装中", "已结算" };
        
        // Each change first rebuilds the adapter over the same array, then stores newValue as the
        // index that confirm will read.
        OnWheelChangedListener listener = new OnWheelChangedListener()
        {
            
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!suppressUpdates)
                {
                    setItems(statusWheel, statusItems);
                    selectedIndex = newValue;
                }
            }
        };
        
        statusWheel.addChangedListener(listener);
        
        setItems(statusWheel, statusItems);
        statusWheel.setVisibleItems(5);// 设置显示行数
        
    }
    
    /**
     * Builds a new adapter over items, sets it on statusWheel and turns off cyclic scrolling;
     * onCreate and the change listener both call it.
     */
    private void setItems(WheelView wheel, String[] items)
    {
        statusAdapter = new ArrayWheelAdapter<String>(items);
        statusWheel.setAdapter(statusAdapter);
        statusWheel.setCyclic(false);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.time_confirm_btn:
                if (listener != null)
                {
                    // The label comes from the current adapter at selectedIndex, e.g. index 2
                    // gives the third label.
                    listener.onStatusSelected(statusAdapter.getItem(selectedIndex));
                }
                dismiss();
                break;
            case R.id.time_cancel_btn:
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
