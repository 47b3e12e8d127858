/*
 * Image view for the caller photo that shows the bundled default user icon from construction;
 * setMode loads that same default icon through ImageLoader, center-cropped.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.phone.call.flash.light.R;

public class LedHeadIconView extends AppCompatImageView{
    public LedHeadIconView(Context context) {
        this(context, null);
    }

    public LedHeadIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LedHeadIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultIcon();
    }

    private void setDefaultIcon() {
        // Set synchronously, so the view is not blank while a load started elsewhere is pending.
        setImageResource(R.drawable.ic_default_user_icon);
    }

    public void setMode(String path) {
        ImageLoader.with(this)
                .load(Integer.valueOf(R.drawable.ic_default_user_icon))
                .centerCrop()
                .into(this);
    }

}
