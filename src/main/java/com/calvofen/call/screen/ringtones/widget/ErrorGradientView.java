/*
 * Fills its whole area with a vertical gradient from the failed start colour at the top to the
 * failed end colour at the bottom, drawn behind any children. The gradient is rebuilt for each new
 * size in onSizeChanged.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.phone.call.flash.light.R;

public class ErrorGradientView extends FrameLayout {

    private final int startColor;
    private final int endColor;

    private LinearGradient gradient;
    private Paint paint;

    public ErrorGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = getContext().getResources().getColor(R.color.failedGradientStart);
        endColor = getContext().getResources().getColor(R.color.failedGradientEnd);
        initView();
    }

    public ErrorGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // A FrameLayout skips onDraw by default; without this the gradient would never be drawn.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both points sit on the vertical centre line, so colour changes only with y; CLAMP holds
        // the end colours beyond the range.
        gradient = new LinearGradient(w / 2f, 0, w / 2f, h, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawPaint(paint);
        canvas.restore();
    }

}
