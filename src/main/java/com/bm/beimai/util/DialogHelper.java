/*
 * Builds and immediately shows a custom alert dialog from the default_alertdialog layout, then
 * lets callers fill in a title, a message, an optional text input and a row of buttons. Every
 * setter changes views looked up from the dialog window in the constructor. Buttons report through
 * OnButtonClickListener, which receives the trimmed input text for a positive button and an empty
 * string for the others. A button without a listener dismisses the dialog. The window is made
 * focusable, and the soft keyboard is requested as soon as the dialog appears.
 */
package com.bm.beimai.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;

public class DialogHelper {

    Context context;
    TextView titleView;
    TextView messageView;
    EditText inputView;
    AlertDialog dialog;
    LinearLayout buttonLayout;

    public DialogHelper(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        View alertDialogView = View.inflate(context, R.layout.default_alertdialog, null);
        dialog.setView(alertDialogView);
        // show() must come before window.setContentView, since AlertDialog installs its own
        // content when first shown and would replace the custom layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.default_alertdialog);
        titleView = (TextView)window.findViewById(R.id.title);
        messageView = (TextView)window.findViewById(R.id.message);
        inputView = (EditText)window.findViewById(R.id.et_input);
        buttonLayout = (LinearLayout)window.findViewById(R.id.buttonLayout);
        /*** 允许对话框获取焦点并使用输入法 */
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        /*** 设置对话框显示时弹出软键盘 */
        dialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    public static DialogHelper create(Context context) {
        return new DialogHelper(context);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }
    public void setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
    }

    public void setTitle(int resid) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resid);
        // The title and message setters each pad the other view, so the two stay 10 pixels apart
        // when both are shown.
        messageView.setPadding(0, 0, 0, 10);
    }
    public void setTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
        messageView.setPadding(0, 0, 0, 10);
    }
    public void setMessage(int resid) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(resid);
        titleView.setPadding(0, 10, 0, 0);
    }
    public void setMessage(String text) {
        titleView.setPadding(0, 10, 0, 0);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
    }
    public void setInputVisible(boolean show) {
	// Only ever shows the field; passing false does not hide a field already shown.
	if(show) {
            inputView.setVisibility(View.VISIBLE);
        }
    }
    public String getInput() {
        String s = inputView.getText().toString();
        // Returns the text without leading or trailing whitespace; an empty field gives an empty
        // string.
        return ""+s.trim();
    }

    public void addPositiveButton(String text, final OnButtonClickListener listener) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        btn.setText(text);
        btn.setTextColor(context.getResources().getColor(R.color.beimai_color));
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextSize(18);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // With a listener set, the dialog stays open unless the listener calls dismiss
                    // itself.
                    listener.onButtonClick(v,"" + getInput());
                }   else {
                    dialog.dismiss();
                }

            }
        });

        buttonLayout.addView(btn);
    }

    public void addButton(String text, final OnButtonClickListener listener) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        btn.setText(text);
        btn.setTextColor(context.getResources().getColor(R.color.beimai_color));
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextSize(18);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onButtonClick(v, "");
                }   else {
                    dialog.dismiss();
                }

            }
        });
        // A button added to an empty row is appended. Later ones go in at index 1 with a 20-pixel
        // left margin, so each lands right after the first child; for example, adding A, B, C in
        // turn gives A, C, B. addPositiveButton always appends at the end.
        if(buttonLayout.getChildCount() > 0){
            params.setMargins(20, 0, 0, 0);
            btn.setLayoutParams(params);
            buttonLayout.addView(btn,1);
        } else {
            btn.setLayoutParams(params);
            buttonLayout.addView(btn);
        }
    }

    public void dismiss() {
      dialog.dismiss();
    }

    public void setDefaultListener(OnButtonClickListener listener) {
    }

    public static abstract class OnButtonClickListener {
        public abstract void onButtonClick(View v, String input);
    }

}
