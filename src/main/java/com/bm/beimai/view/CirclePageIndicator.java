/*
 * Page indicator that can draw a fixed number of dots for an adapter with many more pages. Once
 * outCount is set, the page callbacks reduce the pager position modulo outCount into outPage and
 * outOffset. onMeasure then sizes the view for outCount dots, and onDraw paints them itself. With
 * outCount 0, all three hand over to the library class.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆点页面指示器（com.viewpagerindicator的CirclePageIndicator），另加setOutCount：
 * 无限轮播的适配器页数很大而真实页数只有几页，设置真实页数后圆点只画这几页，第position页对应第position % outCount个点。
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of dots to draw; 0 leaves measuring and drawing to the library class.
     */
    private int outCount;
    /**
     * outPage is the index of the filled dot and outOffset its fractional slide towards the next
     * dot.
     */
    private int outPage;
    private float outOffset;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置真实页数；0表示按适配器的页数 */
    public void setOutCount(int count) {
        outCount = count;
        // Both calls are needed: the width depends on the dot count, and the dots must be redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (outCount > 0) {
            // E.g. with outCount 4, item 1003 fills dot 3.
            outPage = item % outCount;
            outOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // In snap mode the filled dot does not follow the finger; it only jumps in onPageSelected.
        if (outCount > 0 && !isSnap()) {
            outPage = position % outCount;
            outOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (outCount > 0) {
            outPage = position % outCount;
            outOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (outCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float radius = getRadius();
        // Each dot is two radii wide, with one radius between dots, plus one pixel: 4 dots of
        // radius 5 give 40 + 15 + 1 = 56 px inside the padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + outCount * 2 * radius + (outCount - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outCount <= 0) {
            super.onDraw(canvas);
            return;
        }
        float radius = getRadius();
        // Dot centres are three radii apart, which matches the width worked out in onMeasure.
        float step = radius * 3;
        float cy = getPaddingTop() + radius;
        float left = getPaddingLeft() + radius;
        if (isCentered()) {
            // Centring shifts the first centre so the row of outCount steps sits in the middle of
            // the padded width.
            left += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - outCount * step / 2f;
        }
        float strokeWidth = getStrokeWidth();
        for (int i = 0; i < outCount; i++) {
            float cx = left + i * step;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getPageColor());
            // The fill is skipped when the page colour is fully transparent.
            if (paint.getAlpha() > 0) {
                // With a stroke, the fill is shrunk by half the stroke width, so the ring drawn
                // next covers its edge.
                canvas.drawCircle(cx, cy, strokeWidth > 0 ? radius - strokeWidth / 2f : radius, paint);
            }
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(getStrokeColor());
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getFillColor());
        // The filled dot is drawn last, on top, and may sit between dots while scrolling: outPage
        // 2 with offset 0.5 puts it 2.5 steps from the first centre.
        canvas.drawCircle(left + (outPage + outOffset) * step, cy, radius, paint);
    }
}
