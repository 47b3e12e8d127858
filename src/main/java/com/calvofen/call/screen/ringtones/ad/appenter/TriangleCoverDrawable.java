/*
 * Fills a right triangle in the paint's colour (white by default) over the half of its bounds
 * below the diagonal from top-right to bottom-left.
 */
package com.calvofen.call.screen.ringtones.ad.appenter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TriangleCoverDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    // constructor
    public TriangleCoverDrawable(int color) {
        super();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(color);
    }

    public TriangleCoverDrawable() {
        this(Color.WHITE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The path is rebuilt on every bounds change, so draw uses the current size, and the path
        // is empty before any bounds are set. For bounds (0,0,100,50) the corners are (100,0),
        // (0,50) and (100,50).
        mPath.reset();
        mPath.moveTo(bounds.right, bounds.top);
        mPath.lineTo(bounds.left, bounds.bottom);
        mPath.lineTo(bounds.right, bounds.bottom);
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
