/*
 * Arranges text labels into wrapped rows: a vertical LinearLayout holds horizontal LinearLayout
 * rows of TextViews, and a new row starts when the next label does not fit the room left. setData
 * copies the labels and builds the rows on the next global layout. onMeasure builds them once, the
 * first time a width is known. Each label's width is estimated from its text size, compound
 * padding and side margins. Clicking a label highlights it, clears the earlier highlight, tells
 * the listener, and stores the position and view.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;

import java.util.ArrayList;
import java.util.List;

public class MyLabelTextView extends LinearLayout {


    public static class LabelItem {
        public String text;
    }

    private Context context;

    /**
     * Both are in pixels; each label gets horizontalSpacing on its left and on its right, and each
     * row after the first gets verticalSpacing above it.
     */
    private int horizontalSpacing = 10;//水平方向上 控件之间的间隔
    private int verticalSpacing = 10; //垂直方向上 控件的间隔

    private int lastClickPosition = -1; //最后一次点击的标签位置
    private View lastClickView; //最后一次点击的View

    ArrayList<LabelItem> labels = new ArrayList<>();

    /**
     * Cleared after the first build in onMeasure, so later measure passes do not rebuild; setData
     * rebuilds through scheduleLayout.
     */
    private boolean needsLayout = true; //是否需要重新布局

    private TextView labelTemplate;

    private OnLabelClickListener onLabelClickListener;

    /**
     * availableWidth is the content width inside the padding, and remainingWidth is the room left
     * in the row being filled.
     */
    int availableWidth;
    int remainingWidth;


    public MyLabelTextView(Context context) {
        this(context, null);
    }

    public MyLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyLabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<LabelItem> labels) {

        this.labels.clear();
        this.labels.addAll(labels);

        scheduleLayout();
    }

    public void scheduleLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
                // Removed before building so that each setData builds once, not on every layout
                // pass that the new child views cause.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutLabels(labels);
            }


        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMeasuredWidth still holds the previous pass's value, since super.onMeasure runs
        // afterwards; on the first pass it is 0 and nothing is built.
        availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth > 0 && needsLayout) {
            needsLayout = false;
            layoutLabels(labels);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getLastClickLabelPosition() {
        return lastClickPosition;
    }

    public View getLastClickLabelView() {
        return lastClickView;
    }

    private void layoutLabels(List<LabelItem> labels) {

        remainingWidth = availableWidth;

        if (availableWidth > 0) {
            Paint textPaint = new Paint();
            // Each build drops all earlier rows and label views and creates new ones from the
            // list.
            removeAllViews();

            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout);

            for (int i = 0, size = labels.size(); i < size; i++) {
                LabelItem item = labels.get(i);
                TextView labelView = createLabelView(item, i);
                textPaint.setTextSize(labelView.getTextSize());
                // Estimated width: compound padding plus measured text, e.g. padding 20 + 20 and
                // text 60 gives 100.
                float textWidth = labelView.getCompoundPaddingLeft() + labelView.getCompoundPaddingRight()
                        + textPaint.measureText(item.text);
                labelView.setText(item.text);

                // The comparison is strict, so a label exactly as wide as the room left goes to a
                // new row.
                if (remainingWidth > textWidth) {
                    rowLayout.addView(labelView);
                } else {
                    // Each row after the first gets a top margin of verticalSpacing, and the room
                    // is reset to the full width.
                    rowLayout = new LinearLayout(context);

                    rowLayout.addView(labelView);
                    addView(rowLayout);
                    LayoutParams rowLp = (LayoutParams) rowLayout.getLayoutParams();
                    rowLp.setMargins(0, verticalSpacing, 0, 0);

                    remainingWidth = availableWidth;
                }
                LayoutParams lp = (LayoutParams) labelView.getLayoutParams();
                lp.setMargins(horizontalSpacing, 0, horizontalSpacing, 0);
                // Room shrinks by the label and both side margins, and + 0.5f rounds the float.
                // With width 300, labels 100 and spacing 10: 300 − 100 + 0.5 − 20 → 180, then 60,
                // and a third label wraps.
                remainingWidth = (int) (remainingWidth - textWidth + 0.5f - 2 * horizontalSpacing);
            }
        }

    }
    /**
     * Only labels built after this call copy the template's pixel text size, colours, padding and
     * gravity; the template view itself is never added.
     */
    public void setLabelTextView(TextView view) {
        this.labelTemplate = view;
    }

    private TextView createLabelView(final LabelItem item, final int position) {

        TextView label;
        if (labelTemplate != null) {
            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTemplate.getTextSize());
            label.setTextColor(labelTemplate.getTextColors());
            label.setPadding(labelTemplate.getPaddingLeft(), labelTemplate.getPaddingTop(),
                    labelTemplate.getPaddingRight(), labelTemplate.getPaddingBottom());
            label.setGravity(labelTemplate.getGravity());
        } else {
            label = new TextView(context);
        }

        setLabelSelected(label, false);

        label.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View labelView)
            {

                // On the first click lastClickView is null, and setLabelSelected skips it;
                // clicking the same label again clears it and then highlights it again.
                setLabelSelected((TextView) lastClickView, false);
                setLabelSelected((TextView) labelView, true);

                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(labelView, item.text, position);
                }

                // These are set after the listener runs, so during onLabelClick the getters still
                // return the earlier click, or -1 and null on the first one.
                lastClickPosition = position;
                lastClickView = labelView;
            }
        });
        return label;
    }

    private void setLabelSelected(TextView label, boolean select) {

        if (label != null) {
            if (select) {
                label.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            } else {
                label.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }


    public interface OnLabelClickListener {
        void onLabelClick(View view, String tag, int position);
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

}
