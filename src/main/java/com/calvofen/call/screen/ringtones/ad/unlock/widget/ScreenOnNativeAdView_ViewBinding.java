/*
 * Connects a ScreenOnNativeAdView to its inflated layout. The constructor looks up each required
 * view by id into the target's fields and wires the choice and close icons to the target's
 * onClick, plus a long-click on close. unbind undoes this by nulling the fields and listeners. The
 * cleared target reference also acts as the flag that makes a second unbind throw.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.widget;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.phone.call.flash.light.R;

public class ScreenOnNativeAdView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings are already gone.
     */
    private ScreenOnNativeAdView target;

    /**
     * Kept so unbind can remove the listeners set on these two views after the target's fields are
     * nulled.
     */
    private View choiceView;
    private View closeView;

    public ScreenOnNativeAdView_ViewBinding(final ScreenOnNativeAdView target, View source) {
        this.target = target;

        // Each lookup throws with a message naming the field if the id is missing or the view has
        // another type, so a layout mismatch shows up as soon as the view is inflated.
        target.mFbNativeAdMediaLayout = Utils.findRequiredViewAsType(source, R.id.ad_fb_native_ad_media_layout, "field 'mFbNativeAdMediaLayout'", FrameLayout.class);
        target.mFbNativeAdMedia = Utils.findRequiredViewAsType(source, R.id.ad_fb_native_ad_media, "field 'mFbNativeAdMedia'", MediaView.class);
        target.mAdIvBanner = Utils.findRequiredViewAsType(source, R.id.ad_iv_banner, "field 'mAdIvBanner'", ImageView.class);
        target.mAdIvLogo = Utils.findRequiredViewAsType(source, R.id.ad_iv_logo, "field 'mAdIvLogo'", ImageView.class);
        target.mAdTvTitle = Utils.findRequiredViewAsType(source, R.id.ad_tv_title, "field 'mAdTvTitle'", TextView.class);
        target.mAdTvContent = Utils.findRequiredViewAsType(source, R.id.ad_tv_content, "field 'mAdTvContent'", TextView.class);
        target.mAdBtnAction = Utils.findRequiredViewAsType(source, R.id.ad_btn_action, "field 'mAdBtnAction'", Button.class);
        View view;
        // The choice and close views are fetched and cast in two steps, because the same view
        // feeds both a field and a listener.
        view = Utils.findRequiredView(source, R.id.ad_iv_choice, "field 'mAdIvChoice' and method 'onClick'");
        target.mAdIvChoice = Utils.castView(view, R.id.ad_iv_choice, "field 'mAdIvChoice'", ImageView.class);
        choiceView = view;
        // The debouncing listener drops clicks that arrive while a previous one is still pending,
        // so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mAdIvBg = Utils.findRequiredViewAsType(source, R.id.ad_iv_bg, "field 'mAdIvBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ad_iv_close, "field 'mAdClose', method 'onClick', and method 'onLongClick'");
        target.mAdClose = Utils.castView(view, R.id.ad_iv_close, "field 'mAdClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The long-click result is returned unchanged, so the target decides whether the event is
        // consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick();
            }
        });
        target.mAdRlNativeContent = Utils.findRequiredViewAsType(source, R.id.ad_rl_native_content, "field 'mAdRlNativeContent'", RelativeLayout.class);
        target.mAdFlRoot = Utils.findRequiredViewAsType(source, R.id.ad_fl_root, "field 'mAdFlRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ScreenOnNativeAdView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFbNativeAdMediaLayout = null;
        target.mFbNativeAdMedia = null;
        target.mAdIvBanner = null;
        target.mAdIvLogo = null;
        target.mAdTvTitle = null;
        target.mAdTvContent = null;
        target.mAdBtnAction = null;
        target.mAdIvChoice = null;
        target.mAdIvBg = null;
        target.mAdClose = null;
        target.mAdRlNativeContent = null;
        target.mAdFlRoot = null;

        // Listeners are removed before the view references are dropped, so the detached views no
        // longer call back into the target.
        choiceView.setOnClickListener(null);
        choiceView = null;
        closeView.setOnClickListener(null);
        closeView.setOnLongClickListener(null);
        closeView = null;
    }
}
