/*
 * Binds EnterNativeAdActivity's views. The constructor looks up each required view in source and
 * assigns it to the matching field on the activity. The close and ad-choice views also get
 * debouncing click listeners that forward to the activity's onClick. unbind clears those fields
 * and listeners, and throws if it is called a second time.
 */
package com.calvofen.call.screen.ringtones.ad.appenter.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.phone.call.flash.light.R;

public class EnterNativeAdActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check in unbind relies on this.
   */
  private EnterNativeAdActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View closeView;

  /**
   * The ad-choice view has no field on the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View adChoiceView;

  public EnterNativeAdActivity_ViewBinding(final EnterNativeAdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.mAdIvBanner = Utils.findRequiredViewAsType(source, R.id.ad_iv_banner, "field 'mAdIvBanner'", ImageView.class);
    target.mAdVBannerCover = Utils.findRequiredView(source, R.id.ad_v_banner_cover, "field 'mAdVBannerCover'");
    target.mAdIvLogo = Utils.findRequiredViewAsType(source, R.id.ad_iv_logo, "field 'mAdIvLogo'", ImageView.class);
    target.mAdTvTitle = Utils.findRequiredViewAsType(source, R.id.ad_tv_title, "field 'mAdTvTitle'", TextView.class);
    target.mAdTvContent = Utils.findRequiredViewAsType(source, R.id.ad_tv_content, "field 'mAdTvContent'", TextView.class);
    target.mAdBtnAction = Utils.findRequiredViewAsType(source, R.id.ad_btn_action, "field 'mAdBtnAction'", Button.class);
    target.mAdLlNativeContent = Utils.findRequiredViewAsType(source, R.id.ad_ll_native_content, "field 'mAdLlNativeContent'", ViewGroup.class);
    target.mNativeRoot = Utils.findRequiredViewAsType(source, R.id.ad_native_root, "field 'mNativeRoot'", ViewGroup.class);
    target.mBannerRoot = Utils.findRequiredViewAsType(source, R.id.ad_banner_root, "field 'mBannerRoot'", FrameLayout.class);
    target.mAdCvRoot = Utils.findRequiredViewAsType(source, R.id.ad_cv_root, "field 'mAdCvRoot'", ViewGroup.class);
    // Looked up once, then cast for the mAdClose field and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.ad_iv_close, "field 'mAdClose' and method 'onClick'");
    target.mAdClose = Utils.castView(view, R.id.ad_iv_close, "field 'mAdClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFbDecor = Utils.findRequiredViewAsType(source, R.id.ad_fb_decor, "field 'mFbDecor'", LinearLayout.class);
    target.mAdIvTag = Utils.findRequiredViewAsType(source, R.id.ad_iv_tag, "field 'mAdIvTag'", ImageView.class);
    target.mFbNativeAdMediaLayout = Utils.findRequiredViewAsType(source, R.id.ad_fb_native_ad_media_layout, "field 'mFbNativeAdMediaLayout'", FrameLayout.class);
    target.mFbNativeAdMedia = Utils.findRequiredViewAsType(source, R.id.ad_fb_native_ad_media, "field 'mFbNativeAdMedia'", MediaView.class);
    // This lookup exists only to attach the listener; the description names just the method,
    // because no field receives this view.
    view = Utils.findRequiredView(source, R.id.decor_ad_choice, "method 'onClick'");
    adChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it nulls every view field so the
   * activity holds no view references after unbinding.
   */
  @Override
  public void unbind() {
    EnterNativeAdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdIvBanner = null;
    target.mAdVBannerCover = null;
    target.mAdIvLogo = null;
    target.mAdTvTitle = null;
    target.mAdTvContent = null;
    target.mAdBtnAction = null;
    target.mAdLlNativeContent = null;
    target.mNativeRoot = null;
    target.mBannerRoot = null;
    target.mAdCvRoot = null;
    target.mAdClose = null;
    target.mFbDecor = null;
    target.mAdIvTag = null;
    target.mFbNativeAdMediaLayout = null;
    target.mFbNativeAdMedia = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    adChoiceView.setOnClickListener(null);
    adChoiceView = null;
  }
}
