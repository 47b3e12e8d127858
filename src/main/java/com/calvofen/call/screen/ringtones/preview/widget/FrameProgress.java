/*
 * Draws a rectangular border that fills clockwise as a progress value goes from 0 to 1: along the
 * top from the left, down the right side, leftwards along the bottom, then up the left side.
 * onDraw splits the progress into four segments, each sized by its edge's share of the perimeter.
 * It draws the finished edges whole and the current edge in part. setProgress sets the value
 * directly, while animateProgress runs it from 0 to 1 over three seconds and then shrinks the
 * border to zero thickness.
 */
package com.calvofen.call.screen.ringtones.preview.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.phone.call.flash.light.R;

public class FrameProgress extends View {

    /**
     * Length of the fill animation in milliseconds.
     */
    private static final long DURATION = 3 * 1000;

    /**
     * 单边边框宽度
     */
    private int borderWidth = 21;

    /**
     * Reused by every draw call, so onDraw does not allocate a rectangle per frame.
     */
    private Rect bounds;

    private int width;

    private int height;

    private float progress = 0f;

    private Paint paint = new Paint();

    public FrameProgress(Context context) {
        this(context, null);
    }

    public FrameProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        bounds = new Rect();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.primary_text_light));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        // Vertical span between the top and bottom strips, so the side strips start below the top
        // strip and end above the bottom one; a view 542 px tall gives 500.
        height = getHeight() - borderWidth * 2;

        // Share of the frame's perimeter taken by one horizontal and one vertical edge
        float horizontalRatio = (float) width / ((width + height) * 2);
        float verticalRatio = (float) height / ((width + height) * 2);
        // Progress values at which the bottom and left edges begin. With width 300 and inner
        // height 500 the four segments start at 0, 0.1875, 0.5 and 0.6875, so progress 0.6 draws
        // the top and right whole and (0.6 - 0.5) / 0.1875 ≈ 0.53 of the bottom.
        float thirdIdx = horizontalRatio + verticalRatio;
        float fourthIdx = 2 * horizontalRatio + verticalRatio;

        if (progress < horizontalRatio) {
            drawTop(canvas, progress / horizontalRatio);
        } else if (progress >= horizontalRatio && progress < thirdIdx) {
            drawTop(canvas, 1.0f);
            drawRight(canvas, (progress - horizontalRatio) / verticalRatio);
        } else if (progress >= thirdIdx && progress < fourthIdx) {
            drawTop(canvas, 1.0f);
            drawRight(canvas, 1.0f);
            drawBottom(canvas, (progress - thirdIdx) / horizontalRatio);
        } else if (progress >= fourthIdx) {
            drawTop(canvas, 1.0f);
            drawRight(canvas, 1.0f);
            drawBottom(canvas, 1.0f);
            drawLeft(canvas, (progress - fourthIdx) / verticalRatio);
        }
    }

    private void drawTop(Canvas canvas, float progress) {
        bounds.set(0, 0, (int) (width * progress), borderWidth);
        canvas.drawRect(bounds, paint);
    }

    private void drawRight(Canvas canvas, float progress) {
        bounds.set(width - borderWidth, borderWidth, width, (int) (height * progress) + borderWidth);
        canvas.drawRect(bounds, paint);
    }

    private void drawBottom(Canvas canvas, float progress) {
        // Starts at the right corner and grows leftwards, so the bottom fills in the clockwise
        // direction.
        bounds.set((int) (width * (1 - progress)), height + borderWidth, width, height + borderWidth * 2);
        canvas.drawRect(bounds, paint);
    }

    private void drawLeft(Canvas canvas, float progress) {
        // Grows upwards from the bottom strip; at progress 1 the fraction passed in is (1 -
        // fourthIdx) / verticalRatio, which equals 1.
        bounds.set(0, (int) (height * (1 - progress)) + borderWidth, borderWidth, height + borderWidth);
        canvas.drawRect(bounds, paint);
    }

    /**
     * Uses invalidate, so it must be called on the UI thread; the value is read as a fraction of
     * the perimeter from 0 to 1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * A non-null listener is attached before start, so it sees the whole run. On the update that
     * reaches 1 the strips drop to zero thickness, and an extra redraw is posted two seconds
     * later.
     */
    public void animateProgress(AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                progress = percent;
                postInvalidate();
                if (progress == 1) {
                    borderWidth = 0;
                    postInvalidateDelayed(2 * 1000);
                }
            }
        });
        animator.start();
    }
}
