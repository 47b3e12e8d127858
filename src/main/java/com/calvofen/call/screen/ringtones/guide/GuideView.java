/*
 * RelativeLayout that fills itself with the dialog_guide_view layout, keeps references to its
 * title, icon, app name and gesture image, and paints a gradient background. startAnimation slides
 * the gesture image 75 pixels to the right once a second, repeating until stopAnimation cancels
 * it.
 */
package com.calvofen.call.screen.ringtones.guide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phone.call.flash.light.R;

public class GuideView extends RelativeLayout {
    Context context;
    TextView title;
    ImageView icon;
    TextView appName;
    ImageView gestureImage;

    ObjectAnimator animator;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // During construction the view has no parent, so getRootView returns this view and the
        // layout is inflated directly into it; the returned view is therefore this layout, which
        // the lookups below search.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_guide_view, (ViewGroup)this.getRootView(), true);

        title = view.findViewById(R.id.guide_title);
        icon = view.findViewById(R.id.guide_icon);
        appName = view.findViewById(R.id.guide_app_name);
        gestureImage = view.findViewById(R.id.gues);

        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.led_update_gradient));
    }

    public void startAnimation() {
        // Each call builds a new animator and replaces the field, so stopAnimation reaches only
        // the latest one.
        animator = ObjectAnimator.ofFloat(gestureImage,
                "translationX", 0, 75);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setGuideTitle(TextView title) {
        this.title = title;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public void setAppName(TextView appName) {
        this.appName = appName;
    }

    public void setGestureImage(ImageView gestureImage) {
        this.gestureImage = gestureImage;
    }

}
