/*
 * Shows a bottom popup from the alert_dialog layout with take-photo, pick-photo and cancel
 * buttons. Both photo buttons share the caller's listener, which tells them apart by the clicked
 * view. Cancel, or a release above the button panel, closes the popup.
 */
package com.bm.beimai.popup2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bm.beimai.R;

/**
 * <p>Description: 弹出层：选择拍照或相册照片的界面</p>
 */
public class PhotoPickPopup extends PopupWindow{

    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private View contentView;

    public PhotoPickPopup(Activity activity, View.OnClickListener listener) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.alert_dialog, null);
        takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Neither photo button dismisses by itself, so closing after a choice is left to listener.
        pickPhotoButton.setOnClickListener(listener);
        takePhotoButton.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                //获取可见区域高度
                int height = contentView.findViewById(R.id.pop_layout).getTop();

                int y= (int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y < height){
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
