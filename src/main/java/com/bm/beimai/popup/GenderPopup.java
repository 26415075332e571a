/*
 * Bottom sheet for picking a gender. The constructor builds the popup and wires both the cancel
 * button and the close on a tap above the panel, and setListener hands the male and female buttons
 * to the caller.
 */
package com.bm.beimai.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.beimai.R;

/**
 * 弹出层：选择性别（男、女），取消只关闭弹出层
 */
public class GenderPopup extends PopupWindow {

    private View contentView;

    public GenderPopup(Activity activity) {
        super(activity);
        // Every later lookup goes through this view, so all the buttons must sit in gender_popup.
        contentView = View.inflate(activity, R.layout.gender_popup, null);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input, including back to close it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A partly transparent black fills any part of the popup window that the layout leaves
        // uncovered.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // A release above the buttons closes the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measured on every touch, so the check follows the panel wherever layout has
                // placed it.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    dismiss();
                }
                // Every touch that reaches the content view itself is consumed, whether or not it
                // closes the popup.
                return true;
            }
        });
    }

    /** 男、女两个按钮的点击监听；由监听关闭弹出层 */
    public void setListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.btnMale).setOnClickListener(listener);
        contentView.findViewById(R.id.btnFemale).setOnClickListener(listener);
    }
}
