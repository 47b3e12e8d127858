/*
 * Draws a download progress bar behind a text view's text. onSizeChanged records the padded
 * content rectangle; onDraw fills it with the unreached colour, paints progressDrawable over the
 * reached fraction of its width, then lets the text view draw its text on top. Progress is a
 * fraction of the content width.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.phone.call.flash.light.R;

public class DownloadProgressButton extends AppCompatTextView {

    /**
     * In the layout editor preview a fifth of the bar shows filled.
     */
    private float progress = isInEditMode() ? 0.2f : 0;
    private Paint paint;

    private final int initialValue;
    private final int gradientStartColor;
    private final int gradientCenterColor;
    private final int gradientEndColor;
    private final int unreachColor;
    private LinearGradient gradient;
    private RectF bounds = new RectF();

    Drawable progressDrawable;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialValue = 0;
        gradientStartColor = getContext().getResources().getColor(R.color.downloadGradientStart);
        gradientCenterColor = getContext().getResources().getColor(R.color.downloadGradientCenter);
        gradientEndColor = getContext().getResources().getColor(R.color.downloadGradientEnd);
        unreachColor = getContext().getResources().getColor(R.color.downloadUnReach);
        progressDrawable = getContext().getResources().getDrawable(R.drawable.preview_download_btn_progress);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float halfH;
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        halfH = contentHeight / 2f;
        gradient = new LinearGradient(0, halfH, contentWidth, halfH, new int[]{gradientStartColor, gradientCenterColor, gradientEndColor}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        // Starts at the origin because onDraw translates the canvas by the padding before drawing.
        bounds.set(0, 0, contentWidth, contentHeight);

    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            // Values below 0.01 are raised to 0.01, so setProgress(0) stores 0.01 and a sliver of
            // the reached part is still drawn.
            this.progress = Math.max(0.01f, progress);
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Reached width in pixels: a 300 px content width at progress 0.4 gives 120.
        int w = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * progress);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        //设置背景色
        paint.setColor(unreachColor);
        canvas.drawRoundRect(bounds, 0, 0, paint);

        if (progress > 0) {
            // The layer and the drawable bounds both stop at w, so the drawable is scaled to cover
            // only the reached part.
            int layerId = canvas.saveLayer(0, 0, w, bounds.height(), null, Canvas.ALL_SAVE_FLAG);
            progressDrawable.setBounds(0, 0, w, (int) bounds.height());
            progressDrawable.draw(canvas);
            canvas.restoreToCount(layerId);
        }

        // Restoring first returns the canvas to untranslated coordinates, so the text view draws
        // its text normally, above the bar.
        canvas.restore();
        super.onDraw(canvas);
    }
}
