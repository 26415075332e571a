/*
 * A ListView that measures tall enough to hold all its rows and does not handle move events
 * itself, so a scrolling parent does the scrolling.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewForScrollView extends ListView
{

	public ListViewForScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollerView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The AT_MOST bound of Integer.MAX_VALUE >> 2 is the largest size that fits beside the
		// spec's two mode bits, so the list reports its whole content height instead of being
		// clipped by the parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 移动事件不在此处理，直接返回false
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) 
		{
		case MotionEvent.ACTION_MOVE:
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
