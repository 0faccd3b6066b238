/*
 * Draws an opaque colored layer over the view's children with a transparent circle cut out of its
 * center. The mask is rendered into an offscreen bitmap on the first draw after layout, then
 * copied over the children on each draw. onLayout drops the cached bitmap, so the next draw
 * rebuilds it at the new size.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制一个圆形空洞的蒙层
 */
public class CircleMaskView extends View {
    private Bitmap maskBitmap;
    private int innerRadius = 0;
    private int maskColor = Color.WHITE;

    public CircleMaskView(Context context) {
        super(context);
        init(context);
    }

    public CircleMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Keeps the draw pass from being skipped, so that dispatchDraw always gets to paint the
        // mask.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The mask is built here rather than in a constructor because width and height are only
        // known once the view has been laid out.
        if (maskBitmap == null) {
            buildMask();
        }
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    protected void buildMask() {
        int width = getWidth();
        int height = getHeight();
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas osCanvas = new Canvas(maskBitmap);
        RectF outerRectangle = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(maskColor);
        osCanvas.drawRect(outerRectangle, paint);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR erases the pixels under the circle to full transparency, whatever color the paint
        // holds.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float centerX = (width >> 1),
                centerY = (height >> 1);
        // Example: a 300x200 view gives the center (150, 100). With innerRadius 0 the radius is
        // the smaller half-side, 100, so the circle touches the top and bottom edges.
        float radius = innerRadius == 0 ? (centerX > centerY ? centerY : centerX) : innerRadius;
        osCanvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dropping the bitmap makes the next dispatchDraw rebuild the mask for the new bounds.
        maskBitmap = null;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }
}
