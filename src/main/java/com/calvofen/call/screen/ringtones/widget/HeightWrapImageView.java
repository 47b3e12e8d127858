/*
 * Sizes its height from its width using the drawable's height-to-width ratio, capped by a rate set
 * through setHeightMaxRate, which by default sets no cap. Without a drawable it measures as a
 * plain image view.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HeightWrapImageView extends AppCompatImageView {
    private float maxHeightRate = Float.MAX_VALUE;

    public HeightWrapImageView(Context context) {
        super(context);
    }

    public HeightWrapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //得到图片的宽高比
        float drawableRate = (float)drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        // A 400 by 300 drawable gives 0.75; with a cap of 0.5 the ratio used becomes 0.5.
        drawableRate = Math.min(drawableRate,maxHeightRate);
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            // A bounded width is taken as exact: an 800 px limit with ratio 0.75 yields 800 by
            // 600.
            case MeasureSpec.EXACTLY: {
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(widthSpecSize * drawableRate), MeasureSpec.EXACTLY));
                break;
            }
            default:
                // With an unspecified width, the first pass finds the natural width and the second
                // pass forces the height from it.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int measureWidth = getMeasuredWidth();
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int)(measureWidth * drawableRate), MeasureSpec.EXACTLY));
                break;
        }
    }

    public void setHeightMaxRate(float rate){
        this.maxHeightRate = rate;
    }
}
