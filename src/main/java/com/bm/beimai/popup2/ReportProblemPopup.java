/*
 * Bottom popup with three report reasons and a cancel button over a dimmed background. The
 * constructor inflates and configures the window, then bindViews makes every button forward its
 * click to the single itemClickListener, which tells the buttons apart by the view it receives,
 * and then close the popup. Tapping the content view outside the buttons closes it without
 * notifying the listener.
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

import com.bm.beimai.R;

/**
 * 举报弹窗
 */
public class ReportProblemPopup extends PopupWindow {

    private Button spamButton;
    private Button pornButton;
    private Button attackButton;
    private Button cancelButton;
    private View contentView;
    private View.OnClickListener itemClickListener;

    /**
     * contentView must be inflated and set before bindViews, which finds the buttons inside it.
     */
    public ReportProblemPopup(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      contentView = inflater.inflate(R.layout.report_problem_dialog, null);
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
        spamButton = (Button) contentView.findViewById(R.id.btnSpam);
        pornButton = (Button) contentView.findViewById(R.id.btnPornographic);
        attackButton = (Button) contentView.findViewById(R.id.btnAttack);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

        // Each listener call comes before dismiss, so the caller handles the choice while the
        // popup is still showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        spamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        pornButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        attackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // Buttons consume their own clicks, so only taps elsewhere on the content view reach this.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportProblemPopup.this.dismiss();
            }
        });

    }


    /**
     * Read at click time, so it can be set after construction; if it is left null, every button
     * just closes the popup.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
