/*
 * Drawable that turns a three-bar menu icon into a left arrow. setSlideOffset or setOpened stores
 * a clamped progress and asks for a redraw, and draw uses lerp to move the two outer bars between
 * their bar and arrow positions. The middle bar never moves.
 */
package com.bm.beimai.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 抽屉开关图标：关闭时是三条横线，随抽屉拉开转成向左的箭头
 */
public class DrawerIndicator extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float offset;

    public DrawerIndicator(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        // The intrinsic size is a 24dp square, scaled by screen density.
        size = (int) (24 * density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 抽屉完全打开或关闭 */
    public void setOpened(boolean opened) {
        setSlideOffset(opened ? 1f : 0f);
    }

    /** 抽屉拉开的比例，0到1 */
    public void setSlideOffset(float slideOffset) {
        // Clamped to 0..1, so slide values past either end draw as fully closed or fully open.
        offset = Math.max(0f, Math.min(1f, slideOffset));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + b.width() * 0.2f, right = b.right - b.width() * 0.2f;
        // Example with 100x100 bounds at the origin: left 20, right 80, cy 50, gap 25, head 30.
        float cy = b.exactCenterY(), gap = b.height() * 0.25f, head = (right - left) / 2;
        canvas.drawLine(left, cy, right, cy, paint);
        // The outer bars move from their own rows to the two strokes of the arrow head.
        float endX = lerp(right, left + head);
        canvas.drawLine(left, lerp(cy - gap, cy), endX, lerp(cy - gap, cy - head), paint);
        canvas.drawLine(left, lerp(cy + gap, cy), endX, lerp(cy + gap, cy + head), paint);
    }

    private float lerp(float closed, float opened) {
        return closed + (opened - closed) * offset;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the strokes cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
