/*
 * Bottom popup offering collect, share, report and cancel buttons over a dimmed background. The
 * constructor inflates the layout and configures the window, then bindViews wires each button to
 * forward its click to one shared itemClickListener, which tells the buttons apart by the view it
 * receives. Collect, share and cancel then close the popup, while report only forwards, so it
 * stays open unless the listener closes it. A click on the content view outside the buttons just
 * closes the popup.
 */
package com.bm.beimai.popup2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.beimai.R;

public class LookQuestionPopup extends PopupWindow {

    private  Button collectButton;
    private  Button shareButton;
    private  Button reportButton;
    private  Button cancelButton;
    private TextView titleView;

    private View contentView;
    private View.OnClickListener itemClickListener;

    /**
     * The layout must be inflated and set before bindViews, which looks the buttons up inside
     * contentView.
     */
    public LookQuestionPopup(Activity context) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      contentView = inflater.inflate(R.layout.look_question_dialog, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.anim.popupwindow_bg_anim);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        bindViews();
    }

    private void bindViews() {


        collectButton = (Button) contentView.findViewById(R.id.btnCollect);
        shareButton = (Button) contentView.findViewById(R.id.btnShare);
        reportButton = (Button) contentView.findViewById(R.id.btnReport);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);


        // The listener runs before dismiss, so it sees the popup still showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // Unlike the other buttons, this does not call dismiss; closing is left to the listener.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        // Buttons consume their own clicks, so this fires only for taps on the rest of the content
        // view.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookQuestionPopup.this.dismiss();
            }
        });

    }


    /**
     * Each click reads this field at that moment, so the listener may be set or replaced after
     * construction; when it is null, the dismissing buttons still close the popup.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
