/*
 * Draws a vertical index of "#" and A–Z and turns touches on it into letter selections. onDraw
 * splits the view height evenly among the letters and highlights selectedIndex. dispatchTouchEvent
 * maps the touch y to an index, informs the listener and shows the letter in the optional TextView
 * while the finger moves, then hides that TextView on release. setCurrentChar lets outside code
 * move the highlight.
 */
package com.bm.beimai.softlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;

/**
 * 自定义部分
 */
public class SideBar extends View {

	private OnTouchingLetterChangedListener listener;
	// 当前选中的字母索引
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textDialog;
	int width;
	/**
	 * Recomputed by initPaint at the start of every draw, so size changes need no extra handling.
	 */
	int singleHeight;

	/**
	 * 为SideBar设置显示字母的TextView
	 * 
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		this.textDialog = textView;
	}

	/**
	 * #+A-Z
	 */
	public static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	// 构造
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 构造中调用了this中的
	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// paint is reset after every draw, so initPaint has to reapply typeface, anti-aliasing and
		// size before each one.
		initPaint();
		// 依次绘制字母
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == selectedIndex) {
				paint.setColor(getResources().getColor(R.color.beimai_color));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(getResources().getColor(R.color.bg_Grays));
				paint.setFakeBoldText(false);
			}
			// With height 540, each of the 27 letters gets 20 px; letter i is centred horizontally
			// with its baseline at 20*i+20, the bottom of its slot.
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			// 绘制字母
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
		paint.reset(); // 重置画笔
	}

	private void initPaint() {
		int height = getHeight();
		width = getWidth(); // 获取对应宽度
		singleHeight = height / LETTERS.length; // 获取每一个字母的高度

		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		paint.setAntiAlias(true); // 设置抗锯齿
		paint.setTextSize(25);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 触摸的位置(y)
		final float y = event.getY();
		final int oldSelect = selectedIndex;

		final OnTouchingLetterChangedListener listener = this.listener;
		// 根据Y坐标，确定选择了那个字母
		final int c = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// 把当前选择器设置为透明色
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// 索引变化 && 在字母范围内
			if (oldSelect != c && c >= 0 && c < LETTERS.length) {
				// The listener fires only when the index changes, so resting on one letter reports
				// it once.
				if (listener != null) {
					// 将选中的值取出
					listener.onTouchingLetterChanged(LETTERS[c]);

				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[c]);
					textDialog.setVisibility(View.VISIBLE);
				}
				selectedIndex = c;
				invalidate();
			}
			break;
		}
		// Every event is consumed, including the down event, so this view receives the whole
		// gesture.
		return true;
	}

	/**
	 * 对应某个字母
	 * 
	 * @param s
	 */
	public void setCurrentChar(String s) {
		// Matching ignores case; an unknown letter leaves the highlight where it was but still
		// redraws.
		for (int i = 0; i < LETTERS.length; i++) {
			String item = LETTERS[i];
			if (item.equalsIgnoreCase(s)) {
				selectedIndex = i;
				break;
			}
		}
		invalidate();
	}

	/**
	 * 设置监听事件
	 * 
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * 如果触摸，传入选择的字母
		 * 
		 * @param s
		 */
		public void onTouchingLetterChanged(String s);
	}

}
