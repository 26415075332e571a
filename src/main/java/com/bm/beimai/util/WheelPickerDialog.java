/*
 * Single-column wheel dialog that offers the three fixed search scopes and passes the choice to an
 * OnWheelSelectListener, sizing its wheel panel from the width and height the caller gives.
 */
package com.bm.beimai.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm.beimai.R;
import com.bm.beimai.view.NumberPickerDialog;

/**
 * 库存搜索范围的滚轮选择对话框。选项序号即查询类型（querytype）：0 全部，1 商品名称，2 商品编号。
 */
public class WheelPickerDialog extends NumberPickerDialog {

    public interface OnWheelSelectListener {
        void onWheelSelected(String item, int index);
    }

    private static final String[] ITEMS = {"全部", "商品名称", "商品编号"};

    private int width;
    private int height;

    public WheelPickerDialog(Context context, final OnWheelSelectListener listener, int width, int height, String title) {
        // Adapts the base class's (index, text) callback to the listener's (text, index) order;
        // listener is called without a null check, so it must be given.
        super(context, title, ITEMS, new NumberSelectListener() {
            @Override
            public void onNumberSelected(int index, String text) {
                listener.onWheelSelected(text, index);
            }
        });
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must follow super.onCreate, which sets the content view; only then can the panel be
        // found.
        super.onCreate(savedInstanceState);
        // The wheel panel is width wide and a third of height plus 10 tall, as in the other wheel dialogs.
        findViewById(R.id.time_selelct_layout).setLayoutParams(new LinearLayout.LayoutParams(width, height / 3 + 10));
    }
}
