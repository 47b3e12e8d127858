/*
 * Draws a circular progress indicator: a disc filled with backgroundColor, plus an arc that sweeps
 * clockwise from the top in proportion to a 0–100 progress value. onSizeChanged works out a square
 * size inside the padding and arc bounds centered on the origin. onDraw moves the canvas origin to
 * the view center before drawing.
 */
package com.calvofen.call.screen.ringtones.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.phone.call.flash.light.R;

public class RingProgressBar extends View {
    private final int backgroundColor = Color.parseColor("#e9e9e9");
    /**
     * isInEditMode is checked so the layout preview uses plain red and never calls
     * AppApplication.getColorById.
     */
    private final int progressColor = isInEditMode() ? Color.RED : AppApplication.getColorById(R.color.downloadGradientStart);
    private int width;
    private int height;
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF arcBounds;
    private int progress;
    private OnProgressEndListener endListener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(10);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
        arcBounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();
        // A non-square area is cut down to its shorter side; for example, 200x120 inside the
        // padding gives width = height = 120.
        if (width != height) {
            width = height = Math.min(width, height);
        }
        // The arc is inset by 5 px, half of the 10 px stroke, so the stroke stays inside the
        // square; with width 120 the bounds run from -55 to 55.
        float halfSide = width / 2F - 5;
        arcBounds.left = -halfSide;
        arcBounds.top = -halfSide;
        arcBounds.right = halfSide;
        arcBounds.bottom = halfSide;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating to the center lets the disc and arc be drawn around (0, 0), which matches
        // the origin-centered arcBounds.
        canvas.translate(getWidth() / 2F, getHeight() / 2F);
        canvas.drawCircle(0, 0, width / 2 - 0.5F, fillPaint);
        if (progress > 0 && progress < 100) {
            strokePaint.setColor(progressColor);
            // The sweep is 3.6 degrees per unit, starting at -90 degrees (12 o'clock); progress 25
            // draws a 90 degree arc ending at 3 o'clock.
            canvas.drawArc(arcBounds, -90f, 360f * (progress / 100f), false, strokePaint);
        } else if (progress <= 0) {
            strokePaint.setColor(Color.TRANSPARENT);
            canvas.drawArc(arcBounds, -90f, 360f, false, strokePaint);
        } else if (progress == 100) {
            // At exactly 100 no arc is drawn and the end listener is told instead; values above
            // 100 draw only the disc and notify nobody.
            if (endListener != null) endListener.onProgressEnd();
        }
        canvas.restore();
    }

    public void setProgress(int progress) {
        // An equal value skips invalidate, so setting the same progress twice causes no redraw.
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return this.progress;
    }

    public void setOnProgressEndListener(OnProgressEndListener l) {
        this.endListener = l;
    }

    public interface OnProgressEndListener {
        void onProgressEnd();
    }
}
