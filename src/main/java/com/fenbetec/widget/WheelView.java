/*
 * Custom View that draws adapter items in rows itemHeight tall around a centre row holding
 * currentItem. Every change of selection goes through setCurrentItem, which wraps or clamps the
 * index and notifies a copy of the listener list. A drag adds to dragOffset, and each whole row of
 * offset moves the current item. A tap without a drag selects the tapped row, and up or cancel
 * clears the offset. After any pass over the adapter, readCurrent asks for the current item once
 * more, so it is the last one read.
 */
package com.fenbetec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或点击某一行选择，中间一行为当前项
 */
public class WheelView extends View
{
    /**
     * The measured height is this many rows, for example 5 × 40 dp.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * An adapter index that setAdapter and setCurrentItem keep within 0..count-1 while there are
     * items.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * When set, indexes wrap in both setCurrentItem and itemText.
     */
    private boolean cyclic;
    /**
     * Listeners are called in the order added; one added twice is called twice.
     */
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40 dp in whole pixels, so density 1.5 gives 60; row positions, drag steps and tap rows all
     * use it.
     */
    private final int itemHeight;
    private final int touchSlop;

    /** 拖动中未满一行的偏移（像素，向下为正） */
    private float dragOffset;
    /**
     * downY is where the gesture began, for the slop check; lastY is the previous move, for the
     * increments.
     */
    private float downY, lastY;
    private boolean dragging;

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // scaledDensity also follows the user's font size setting.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#cccccc"));
        linePaint.setStrokeWidth(density);
    }

    public WheelAdapter getAdapter()
    {
        return adapter;
    }

    /** 设置数据；当前项保留，超出新数据范围时移到最后一项 */
    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        // With current item 8 and a new 5-item adapter, the current item becomes 4; an empty
        // adapter gives 0. Listeners are not told.
        int count = getItemsCount();
        if (currentItem >= count)
        {
            currentItem = Math.max(0, count - 1);
        }
        readCurrent();
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic)
    {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count)
    {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    /** 选中某一项；超出范围时取最近的一项，变化时通知监听 */
    public void setCurrentItem(int index)
    {
        int count = getItemsCount();
        if (count == 0)
        {
            return;
        }
        if (cyclic)
        {
            // The double modulo also wraps negative indexes: with 5 items, -1 becomes 4 and 7
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        else
        {
            // Without wrapping, -3 becomes 0 and 9 becomes 4 when there are 5 items.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Clears any partial drag; the drag path in onTouchEvent puts its remainder back after
        // this call.
        dragOffset = 0;
        if (index != currentItem)
        {
            int old = currentItem;
            currentItem = index;
            readCurrent();
            // Listeners run on a copy, so one may add listeners during the callback without
            // breaking the loop.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changedListeners))
            {
                l.onWheelChanged(this, old, currentItem);
            }
        }
        else
        {
            // Read again even when nothing changed, so the adapter's last read stays the current
            // item.
            readCurrent();
        }
        invalidate();
    }

    public void addChangedListener(OnWheelChangedListener listener)
    {
        changedListeners.add(listener);
    }

    private int getItemsCount()
    {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Asks the adapter for the current item last, so NumericWheelAdapter.getCurrentValue() is its text. */
    private void readCurrent()
    {
        if (getItemsCount() > 0)
        {
            adapter.getItem(currentItem);
        }
    }

    /**
     * Rows past either end return null unless cyclic, so with current item 0 the rows above stay
     * empty.
     */
    private String itemText(int index)
    {
        int count = getItemsCount();
        if (cyclic && count > 0)
        {
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count)
        {
            return null;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width is at least four text sizes; each item can widen it to its text width plus one
        // row height.
        int width = (int) (textPaint.getTextSize() * 4);
        for (int i = 0; i < getItemsCount(); i++)
        {
            String text = adapter.getItem(i);
            if (text != null)
            {
                width = Math.max(width, (int) textPaint.measureText(text) + itemHeight);
            }
        }
        // The loop above read the last item last, so the current one is read again.
        readCurrent();
        // With 5 rows of 80 px the height is 400 plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative, so this offset centres the glyphs vertically on each row's
        // centre.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One extra row on each side fills the edges while a drag slides rows in: 5 visible gives
        // rows -3..3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++)
        {
            if (i == 0)
            {
                continue;
            }
            String text = itemText(currentItem + i);
            if (text != null)
            {
                textPaint.setColor(Color.parseColor("#999999"));
                textPaint.setFakeBoldText(false);
                canvas.drawText(text, centerX, centerY + i * itemHeight + dragOffset + baseline, textPaint);
            }
        }
        // The current item is drawn last (see readCurrent).
        String current = itemText(currentItem);
        if (current != null)
        {
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setFakeBoldText(true);
            canvas.drawText(current, centerX, centerY + dragOffset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getItemsCount() == 0)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                // Stops a parent such as a scroll view or pager from taking the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop)
                {
                    dragging = true;
                }
                if (dragging)
                {
                    dragOffset += event.getY() - lastY;
                    lastY = event.getY();
                    // Every whole row dragged past the centre changes the current item.
                    int rows = Math.round(dragOffset / itemHeight);
                    if (rows != 0)
                    {
                        int target = currentItem - rows;
                        float rest = dragOffset - rows * itemHeight;
                        setCurrentItem(target);
                        // setCurrentItem zeroes dragOffset, so the remainder is put back
                        // afterwards, even when the index was clamped at an end.
                        dragOffset = rest;
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                {
                    // A tap on a row above or below the centre selects that row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(currentItem + rows);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached from ACTION_UP by fall-through as well, so every gesture ends with no
                // offset.
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
        }
        // Actions not handled above, such as a second pointer, go to View's handling.
        return super.onTouchEvent(event);
    }
}
