/*
 * Colours its text with a horizontal three-stop gradient across the view's width, set on the text
 * paint in onLayout. The shader is replaced only when layout reports a changed size or position,
 * and the three colours are public for other code to reuse.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {
    public static final int gradientStartColor = Color.parseColor("#F5B8EA");
    public static final int gradientMiddleColor = Color.parseColor("#BB4EFF");
    public static final int gradientEndColor = Color.parseColor("#64D8FA");

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            //标题渐变色
            TextPaint tp = getPaint();
            // Start and end share y, so colour varies only along x; for a 300 px wide view the
            // middle colour falls at x = 150.
            tp.setShader(new LinearGradient(0, getHeight(), getWidth(), getHeight(),
                    new int[]{gradientStartColor, gradientMiddleColor, gradientEndColor},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
        }
    }
}
