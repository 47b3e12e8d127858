/*
 * Binds LedGuideActivity's view fields to views found in the source view and attaches a debouncing
 * click listener to each of the four preview tiles and the close button, all routed to the
 * activity's onViewClicked. The clicked views are also stored here so unbind can detach their
 * listeners; unbind nulls the activity's fields and can run only once.
 */
package com.calvofen.call.screen.ringtones.guide;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.call.widget.VideoTextureView;
import com.phone.call.flash.light.R;

public class LedGuideActivity_ViewBinding implements Unbinder {
    private LedGuideActivity target;

    /**
     * References to the five clickable views, held only for unbind; the close button has no
     * activity field, so this is its only reference.
     */
    private View preview1View;
    private View preview2View;
    private View preview3View;
    private View preview4View;
    private View closeView;

    public LedGuideActivity_ViewBinding(final LedGuideActivity target, View source) {
        this.target = target;

        View view = null;
        // Each required lookup fails with the quoted description if the id is absent, so the
        // layout must provide all ten ids.
        target.mVtvLedGuide = Utils.findRequiredViewAsType(source, R.id.vtv_led_guide, "field 'mVtvLedGuide'", VideoTextureView.class);
        target.mVtvLedGuideVideoFrame = Utils.findRequiredViewAsType(source, R.id.vtv_led_guide_video_frame, "field 'mVtvLedGuideVideoFrame'", FrameLayout.class);
        // The preview tiles are bound as plain View fields, so no cast is needed before storing
        // them.
        view = Utils.findRequiredView(source, R.id.iv_led_guide_preview_1, "field 'mIvLedGuidePreview1' and method 'onViewClicked'");
        target.mIvLedGuidePreview1 = view;
        preview1View = view;
        // The debouncing listener ignores a click that arrives before the previous click's
        // re-enable has run on the main thread, so a quick double tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_led_guide_preview_2, "field 'mIvLedGuidePreview2' and method 'onViewClicked'");
        target.mIvLedGuidePreview2 = view;
        preview2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_led_guide_preview_3, "field 'mIvLedGuidePreview3' and method 'onViewClicked'");
        target.mIvLedGuidePreview3 = view;
        preview3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_led_guide_preview_4, "field 'mIvLedGuidePreview4' and method 'onViewClicked'");
        target.mIvLedGuidePreview4 = view;
        preview4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Icon, title and content are looked up without a click handler, so they have no entry in
        // the unbind list.
        target.mIvLedGuideIcon = Utils.findRequiredViewAsType(source, R.id.iv_led_guide_icon, "field 'mIvLedGuideIcon'", ImageView.class);
        target.mIvLedGuideTitle = Utils.findRequiredViewAsType(source, R.id.iv_led_guide_title, "field 'mIvLedGuideTitle'", TextView.class);
        target.mIvLedGuideContent = Utils.findRequiredViewAsType(source, R.id.iv_led_guide_content, "field 'mIvLedGuideContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_led_guide_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LedGuideActivity target = this.target;
        // A second call finds target null and throws, which makes the binding single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVtvLedGuide = null;
        target.mVtvLedGuideVideoFrame = null;
        target.mIvLedGuidePreview1 = null;
        target.mIvLedGuidePreview2 = null;
        target.mIvLedGuidePreview3 = null;
        target.mIvLedGuidePreview4 = null;
        target.mIvLedGuideIcon = null;
        target.mIvLedGuideTitle = null;
        target.mIvLedGuideContent = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the activity.
        preview1View.setOnClickListener(null);
        preview1View = null;
        preview2View.setOnClickListener(null);
        preview2View = null;
        preview3View.setOnClickListener(null);
        preview3View = null;
        preview4View.setOnClickListener(null);
        preview4View = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
