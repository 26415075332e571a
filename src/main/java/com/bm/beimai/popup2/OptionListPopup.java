/*
 * Builds a bottom popup entirely in code: a scrolling vertical list with a hidden title row, one
 * white button per item labelled by its toString(), and a final cancel button. Clicking an item
 * passes its position in items to the listener and then dismisses. setTitle can reveal and style
 * the title row at any time after construction.
 */
package com.bm.beimai.popup2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.beimai.R;

import java.util.List;

/**
 * 底部弹出的选项列表，点击某项后回调该项的序号，最后一项为取消按钮。
 */
public class OptionListPopup extends PopupWindow {

    private ScrollView scrollView;
    private LinearLayout itemContainer;
    /**
     * Reused for each created button; after the constructor it refers to the cancel button.
     */
    private Button button;
    private TextView titleView;

    public interface OptionSelectListener {
        public void onItemSelected(int index);
    }

    /**
     * items may be null, which gives only the cancel button. The index reported is the position in
     * items, one lower than the child index in the container because the title row comes first.
     */
    public <T> OptionListPopup(Activity activity, List<T> items, final OptionSelectListener listener) {
        super(activity);

        scrollView = new ScrollView(activity);
        itemContainer = new LinearLayout(activity);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemContainer);

        titleView = new TextView(activity);
        titleView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        titleView.setVisibility(View.GONE);
        itemContainer.addView(titleView);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every item button; its 2-pixel bottom margin leaves a gap
        // under each item.
        lp.setMargins(0, 0, 0, 2);
        // 动态生成中间的项
        for (int i = 0; items != null && i < items.size(); i++) {
            button = new Button(activity);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            button.setText("" + items.get(i).toString());

            button.setBackgroundColor(activity.getResources().getColor(R.color.white));

            button.setLayoutParams(lp);

            // Copied into a final local so each click handler keeps its own position, e.g. the
            // third item reports 2.
            final int index = i;

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(index);
                    dismiss();
                }
            });

            itemContainer.addView(button);
        }

        // Added last with default layout params, so the cancel button has no bottom gap.
        button = new Button(activity);
        button.setBackgroundColor(activity.getResources().getColor(R.color.white));
        button.setTextColor(Color.parseColor("#007aff"));
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemContainer.addView(button);

        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        // Alpha 0xbb (187 of 255) dark background behind the content.
        ColorDrawable dw = new ColorDrawable(0xbb000000);
        setBackgroundDrawable(dw);
    }

    /**
     * The title view is already the first child, so this only shows and styles it; a null title
     * displays "null" because it is concatenated with an empty string.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 20, 0, 50);
        titleView.setText(title + "");
    }

}
