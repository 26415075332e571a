/*
 * Dialog that shows one non-cyclic wheel of the given items. onCreate builds the layout from the
 * values the constructor stored, so a subclass that changes views must do so after super.onCreate.
 * On confirm it reads the wheel's current item and reports its index and text, then dismisses;
 * cancel only dismisses.
 */
package com.bm.beimai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.beimai.R;
import com.fenbetec.widget.ArrayWheelAdapter;
import com.fenbetec.widget.WheelView;

/**
 * 单列滚轮选择对话框：标题、一列选项、确定和取消。确定时回传选中项的序号和文字。
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {

    public interface NumberSelectListener {
        void onNumberSelected(int index, String text);
    }

    private String title;
    private String[] items;
    private NumberSelectListener listener;
    private WheelView wheelView;

    /**
     * items is kept as given; it fills the wheel and is also the lookup used on confirm.
     */
    public NumberPickerDialog(Context context, String title, String[] items, NumberSelectListener listener) {
        super(context, R.style.myDialog);
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_dialog);
        // A full-width window whose height follows the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.time_confirm_btn).setOnClickListener(this);
        findViewById(R.id.time_cancel_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.time_diaolog_title_tv)).setText(title);
        wheelView = (WheelView) findViewById(R.id.time);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(items));
        wheelView.setCyclic(false);
        wheelView.setVisibleItems(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_confirm_btn:
                int index = wheelView.getCurrentItem();
                // With no listener, or a wheel index outside items, confirm just dismisses without
                // a callback.
                if (listener != null && index < items.length) {
                    listener.onNumberSelected(index, items[index]);
                }
                dismiss();
                break;
            case R.id.time_cancel_btn:
                dismiss();
                break;
        }
    }
}
