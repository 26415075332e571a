/*
 * Lays out a list of tappable text labels as wrapped rows inside a given LinearLayout and keeps at
 * most one label highlighted as selected. addLabels creates a vertical container; if the parent
 * has no width yet, it defers layoutLabels to the next global layout pass. layoutLabels clears the
 * parent, estimates each label's width with a Paint and starts a new horizontal row whenever the
 * next label would not fit. updateLabelState tracks selection through selectedView and
 * selectedIndex: it paints the chosen label red, repaints the previous one gray and mirrors the
 * state into the isChecked flags of the LabelText list. The done listener must be set before
 * layoutLabels runs to be called.
 */
package com.bm.beimai.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;

import java.util.List;

public class LabelLayouter {
	Context context;
	LinearLayout container;
	List<LabelText> labels;
    private LinearLayout parentLayout;
    private View selectedView;
	private int selectedIndex = -1;

	private OnLayoutDoneListener doneListener;

    /**
     * Returns the container at once, although the container is only filled when layoutLabels runs,
     * which may be after this call returns.
     */
    public LinearLayout addLabels(Context mContext, LinearLayout linearLayout,
			List<LabelText> labels) {
		context = mContext;
        parentLayout = linearLayout;
		this.labels = labels;
        container = new LinearLayout(context);
        org.app.common.util.LogUtil.d("linearLayout.getWidth()" + parentLayout.getWidth());
        if (parentLayout.getWidth() == 0) {
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first callback so the labels are laid out only once.
                            parentLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            Log.i("AddLabelText", "Global W:"
                                    + parentLayout.getMeasuredWidth() + "  H:"
                                    + parentLayout.getMeasuredHeight());
                            layoutLabels(parentLayout, LabelLayouter.this.labels);
                        }
                    });
        } else {
            layoutLabels(parentLayout, labels);
        }
		return container;
	}
    private void layoutLabels(LinearLayout linearLayout, List<LabelText> labels) {
        int groupWidth = linearLayout.getWidth();
        Log.i("AddLabelText", "groupWidth=" + groupWidth);

        // Clears whatever the parent held and detaches the container from any earlier parent, so
        // repeated layouts do not stack copies.
        linearLayout.removeAllViews();

        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        linearLayout.addView(container);
        container.setOrientation(LinearLayout.VERTICAL);
        // With zero width no labels are added, but the done listener is still called.
        if (groupWidth > 0) {
            int remainWidth = groupWidth;
            TextView labelText;
            LinearLayout ll = null;
            Paint p = new Paint();
            float itemW;
            container.removeAllViews();
            ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(ll);
            for (int i = 0, len = labels.size(); i < len; i++) {
                LabelText label = labels.get(i);
                labelText = createLabelView(label, i);
                labelText.setTag(i);
                // 测量TextView的宽度
                p.setTextSize(labelText.getTextSize());
                // The estimated width is the text width plus left and right compound padding plus
                // 10; each placed label also costs 20 more for its two 10-pixel margins, with 0.5
                // added before truncating.
                itemW = p.measureText(label.name)
                        + labelText.getCompoundPaddingLeft()
                        + labelText.getCompoundPaddingRight() + 10;
                labelText.setText(label.name);
                org.app.common.util.LogUtil.d("remainWidth:" + remainWidth + ",itemWidth" + itemW
                        + ",labelText.getWidth" + labelText.getWidth());
                // A label must fit strictly: with groupWidth 300 and three labels of itemW 90, the
                // first leaves (int)(300-90+0.5-20)=190 and the second leaves 80. The third needs
                // 90, and since 80 is not greater than 90, it starts a new row.
                if (remainWidth > itemW) {
                    // 空间足够
                    ll.addView(labelText);
                } else {
                    // 空间不足,增高,换行
                    ll = new LinearLayout(context);
                    ll.addView(labelText);
                    container.addView(ll);
                    // Layout params exist only after addView, so the top margin is set once the
                    // row is attached; the same holds for the label margins below.
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll
                            .getLayoutParams();
                    params2.setMargins(0, 10, 0, 0);
                    remainWidth = groupWidth;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelText
                        .getLayoutParams();
                params.setMargins(10, 0, 10, 0);
                remainWidth = (int) (remainWidth - itemW + 0.5f - 20);
            }
        }
        if (doneListener != null)
            doneListener.onDone();

    }

	/**
	 * @return TextView
	 */
	private TextView createLabelView(final LabelText label, final int position) {
		TextView textView = null;
		if (0 == 0) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
        }
		textView.setPadding(20, 10, 20, 10);
		// The initial look comes from isChecked. A checked label becomes the selected one, so if
		// several are checked, each un-highlights the one before; the last stays selected and the
		// earlier ones get isChecked cleared.
		updateLabelState(textView, position, labels.get(position).isChecked);
		org.app.common.util.LogUtil.d("setViewBackground" + labels.get(position).isChecked);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the tapped label before notifying the listener, so getSelectedIndex
				// already returns position inside onLabelClick.
				updateLabelState((TextView) v, position, true);
				if (listener != null) {
					listener.onLabelClick(v, label, position);
				}
				selectedView = v;
			}
		});

		return textView;
	}

    public LabelLayouter() {
        super();
    }

    public static LabelLayouter create() {
        return new LabelLayouter();
    }

    public LinearLayout getContainer() {
		return container;
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	private void updateLabelState(TextView label, int position, boolean isSelected) {
		if (label != null) {
			if (isSelected) {
				// Re-tapping the current label skips the un-highlight step; when selectedView is
				// still null, the recursive call returns at its null check.
				if (label != selectedView) {
					if (label.getTag() != null) {
						// The tag holds the list index set in layoutLabels; it is still null while
						// the view is being created, so no flag is written then.
						labels.get((int) label.getTag()).isChecked = true;
					}
					updateLabelState((TextView) selectedView, position, false);
				}
				selectedIndex = position;
				label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.txt_back_border_red));
	            label.setTextColor(context.getResources().getColor(R.color.red_color));
				selectedView = label;
			} else {
				if (label.getTag() != null) {
					labels.get((int) label.getTag()).isChecked = false;
				}
				label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.txt_back_border_gray));
				label.setTextColor(context.getResources().getColor(R.color.txt_no_color));
			}
		}
	}

	/**
	 * 标签数据类
	 */
	public static class LabelText {
		@Override
		public String toString() {
			return "LabelText{" +
					"name='" + name + '\'' +
					", isChecked=" + isChecked +
					'}';
		}

		/**
		 * tag and id are only carried for callers; the layouter reads just name and isChecked.
		 */
		public Object tag;
		public long id;
        public String name;
		public boolean isChecked;
	}

	/**
	 * 标签点击事件监听器
	 */
	public interface OnLabelClickListener {
		/**
		 * @param view
		 *            当前点击的View
		 * @param text
		 *            标签的内懂
		 * @param position
		 *            标签的顺序位置
		 */
		public void onLabelClick(View view, LabelText text, int position);
	}

	/**
	 * 当标签布局完成时的回调
	 */
	public interface OnLayoutDoneListener {
		public void onDone();
	}

	public void setOnLayoutDoneListener(OnLayoutDoneListener onLayoutDoneListener) {
		this.doneListener = onLayoutDoneListener;
	}

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.listener = onLabelClickListener;
    }

	private OnLabelClickListener listener;

}
