/*
 * RelativeLayout that decodes the heart bitmap when constructed, draws through a hardware layer
 * and records its size whenever that changes. It can only be built with an AttributeSet, as when
 * inflated from XML.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.phone.call.flash.light.R;

public class InCallHeartAnimLayout extends RelativeLayout {
    private int width;
    private int height;
    private Bitmap heartBitmap;

    public InCallHeartAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallHeartAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bubble_heart);
        useHardwareLayer();
    }

    private void useHardwareLayer() {
        // With a hardware layer, alpha and transform changes recompose a cached texture instead of
        // redrawing each child.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public Interpolator interpolator = new AccelerateInterpolator();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }
}
