/*
 * Paints a vertical two-colour gradient background with sine-wave decorations over it.
 * onSizeChanged rebuilds the gradient and every path from the new width and height; onDraw only
 * fills the background and draws the prepared paths, so nothing is recomputed per frame. Filled
 * waves sit near the bottom and thin wavy lines near the top.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.phone.call.flash.light.R;

public class PermissionGradientView extends View {
    private final int startColor;
    private final int endColor;

    private LinearGradient gradient;
    private Paint backgroundPaint;
    private Paint wavePaintLarge;
    private Paint wavePaintSmall;

    private Path wavePathFront = new Path();
    private Path wavePathBack = new Path();
    private Path linePath1 = new Path();
    private Path linePath2 = new Path();
    private Path linePath3 = new Path();

    public PermissionGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = getContext().getResources().getColor(R.color.permissionGradientStart);
        endColor = getContext().getResources().getColor(R.color.permissionGradientEnd);
        initPaints();
    }

    public PermissionGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both wave paints share one colour; the large one fills its closed shapes and strokes
        // their edges, while the small one only strokes.
        wavePaintLarge = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaintLarge.setColor(0x2CFFFFFF);
        wavePaintLarge.setStrokeWidth(5);
        wavePaintLarge.setStyle(Paint.Style.FILL_AND_STROKE);

        wavePaintSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaintSmall.setColor(0x2CFFFFFF);
        wavePaintSmall.setStrokeWidth(2);
        wavePaintSmall.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paths are built anew for each size.
        wavePathFront.reset();
        wavePathBack.reset();
        linePath1.reset();
        linePath2.reset();
        linePath3.reset();
        // Runs from top centre to bottom centre, so the background colour changes only with
        // height.
        gradient = new LinearGradient(w / 2f, 0, w / 2f, h, startColor, endColor, Shader.TileMode.CLAMP);
        {
            // The front wave has a period of 1.2 times the width and amplitude 30, so its y stays
            // between 5h/6 and 5h/6 + 60; for w = 1000 and h = 1200 the period is 1200 px and y
            // runs from 1000 to 1060.
            int width = (int)(w * 1.2);
            double w2 = 2 * Math.PI / width;
            float scale = 30f;
            float y = h * 5f / 6f;
            float yScale = 30f;
            for (float x = 0; x <= w + 20; x += 20) {
                float y1 = (float)(scale * Math.sin(w2 * x + 0) + yScale) + y;
                if (x == 0) {
                    wavePathFront.moveTo(0, y1);
                } else {
                    wavePathFront.lineTo(x, y1);
                }
            }
            // Dropping to the bottom at both edges and closing turns the curve into a shape filled
            // down to the bottom.
            wavePathFront.lineTo(w, getBottom());
            wavePathFront.lineTo(0, getBottom());
            wavePathFront.close();

        }

        {
            int width = (int) (w * 1.2);
            double w2 = 2 * Math.PI / width;
            float scale = 30f;
            float y = h * 5f / 6f; //曲线偏移
            float yScale = 30f;
            //绘制背面曲线
            float offsetX = 0.2f * width;
            // offsetX is added to the sine argument in radians, shifting the back wave's phase
            // against the front one while period, amplitude and height stay the same.
            for (float x = 0; x <= w + 20; x += 20) {
                float y1 = (float)(scale * Math.sin(w2 * x + offsetX) + yScale) + y;
                if (x == 0) {
                    wavePathBack.moveTo(0, y1);
                } else {
                    wavePathBack.lineTo(x, y1);
                }
            }
            wavePathBack.lineTo(w, getBottom());
            wavePathBack.lineTo(0, getBottom());
            wavePathBack.close();
        }

        {
            //绘制直线
            int width = (int) (w / 5f);
            // The small lines repeat every fifth of the width with amplitude 40, so each spans y
            // to y + 80; for w = 1000 that is five waves of 200 px.
            double w1 = 2 * Math.PI / width;
            float scale = 40;
            float y = h * 0.1f;
            //小直线1
            for (float x = 0; x <= w; x += 15) {
                // The first line starts at a tenth of the height, so for h = 1200 it moves between
                // 120 and 200.
                float y1 = (float)(Math.sin(w1 * x) * scale + scale) + y;
                if (x == 0) {
                    linePath1.moveTo(0, y1);
                } else {
                    linePath1.lineTo(x, y1);
                }
            }

            //小直线2
            y = h * 0.2f;
            for (float x = 0; x <= w; x += 15) {
                float y1 = (float)(Math.sin(w1 * x) * scale + scale) + y;
                if (x == 0) {
                    linePath1.moveTo(0, y1);
                } else {
                    linePath1.lineTo(x, y1);
                }
            }

            //小直线3
            float offsetW = 0.3f * width;
            // Uses the same starting height as the loop above, a fifth of the height, with 0.3
            // times the period added to the phase.
            for (float x = 0; x <= w; x += 15) {
                float y1 = (float)(Math.sin(w1 * x + offsetW) * scale + scale) + y;
                if (x == 0) {
                    linePath3.moveTo(0, y1);
                } else {
                    linePath3.lineTo(x, y1);
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        backgroundPaint.setShader(gradient);
        canvas.drawPaint(backgroundPaint);
        backgroundPaint.setShader(null);

        // Paths are drawn in this order, so the back wave and then the lines sit over the front
        // wave.
        canvas.drawPath(wavePathFront, wavePaintLarge);
        canvas.drawPath(wavePathBack, wavePaintLarge);
        canvas.drawPath(linePath1, wavePaintSmall);
        canvas.drawPath(linePath2, wavePaintSmall);
        canvas.drawPath(linePath3, wavePaintSmall);
        canvas.restore();
    }

}
