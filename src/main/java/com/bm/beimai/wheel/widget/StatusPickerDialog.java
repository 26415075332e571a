/*
 * Offers a fixed list of order-status labels on the NumberPickerDialog wheel and passes the chosen
 * label's text, not its index, to StatusSelectListener. After the parent has built the dialog,
 * onCreate resizes the wheel panel from the width and height given to the constructor.
 */
package com.bm.beimai.wheel.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm.beimai.R;
import com.bm.beimai.view.NumberPickerDialog;

/**
 * 订单状态的滚轮选择对话框
 */
public class StatusPickerDialog extends NumberPickerDialog {

    public interface StatusSelectListener {
        void onStatusSelected(String status);
    }

    /**
     * The array order is the row order on the wheel, with "全部" first.
     */
    private static final String[] STATUS_ITEMS = {"全部", "待付款", "待发货", "待收货", "待安装", "待评价"};

    private int width;
    private int height;

    public StatusPickerDialog(Context context, final StatusSelectListener listener, int width, int height, String title) {
        super(context, title, STATUS_ITEMS, new NumberSelectListener() {
            @Override
            public void onNumberSelected(int index, String text) {
                // Only the text reaches the caller; the index is dropped.
                listener.onStatusSelected(text);
            }
        });
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, because it builds the panel that findViewById
        // looks up; with height 900 the panel becomes 310 px tall.
        super.onCreate(savedInstanceState);
        // The wheel panel is width wide and a third of height plus 10 tall, as in the other wheel dialogs.
        findViewById(R.id.time_selelct_layout).setLayoutParams(new LinearLayout.LayoutParams(width, height / 3 + 10));
    }
}
