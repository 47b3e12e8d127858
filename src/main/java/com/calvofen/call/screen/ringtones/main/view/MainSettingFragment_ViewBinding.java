/*
 * Connects a MainSettingFragment to the views of its layout. The constructor looks up each
 * required view by id and stores it, cast to its type, in a field of the fragment. Four of those
 * views (rate, about, feedback and the toolbar close icon) also get a debouncing click listener
 * that forwards to the fragment's single onViewClicked handler. Those four views are kept in this
 * object's own fields so that unbind can remove the listeners. unbind clears every fragment field
 * and listener and may run only once per binding.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.ad.setting.view.SettingNativeAdView;
import com.calvofen.call.screen.ringtones.widget.SettingItem;
import com.phone.call.flash.light.R;

public class MainSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private MainSettingFragment target;

  /**
   * Kept only so unbind can detach the click listener set on this view; the other three view
   * fields serve the same purpose.
   */
  private View viewMainSettingRate;

  private View viewMainSettingAbout;

  private View viewMainSettingFeedback;

  private View viewBarClose;

  public MainSettingFragment_ViewBinding(final MainSettingFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_setting_root, "field 'mScrollView'", ScrollView.class);
    target.mRequestAccessPermission =
        Utils.findRequiredView(source, R.id.rl_setting_request_access_permission, "field 'mRequestAccessPermission'");
    target.mMainSettingSetterScreenLed =
        Utils.findRequiredViewAsType(source, R.id.main_setting_setter_call_screen, "field 'mMainSettingSetterScreenLed'",
            SettingItem.class);
    target.mMainSettingSetterFlashLed = Utils.findRequiredViewAsType(source, R.id.main_setting_setter_call_led,
        "field 'mMainSettingSetterFlashLed'", SettingItem.class);
    target.mMainSettingSetterRingtone = Utils.findRequiredViewAsType(source, R.id.main_setting_setter_ringtone_switch,
        "field 'mMainSettingSetterRingtone'", SettingItem.class);
    // Reused for each clickable view: found once as a plain View, cast into the fragment field,
    // remembered here, then given its listener.
    View view;
    // If no view has this id, findRequiredView throws, and the quoted text names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.main_setting_rate, "field 'mMainSettingRate' and method 'onViewClicked'");
    target.mMainSettingRate = Utils.castView(view, R.id.main_setting_rate, "field 'mMainSettingRate'", SettingItem.class);
    viewMainSettingRate = view;
    // Debouncing drops a rapid second tap, so onViewClicked is not run twice for one quick double
    // tap. All four views share this handler, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_setting_about, "field 'mMainSettingAbout' and method 'onViewClicked'");
    target.mMainSettingAbout = Utils.castView(view, R.id.main_setting_about, "field 'mMainSettingAbout'", SettingItem.class);
    viewMainSettingAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The fragment field is really named getmMainSettingFeedback, so the binding must use that
    // exact name.
    view = Utils.findRequiredView(source, R.id.main_setting_feedback, "field 'getmMainSettingFeedback' and method 'onViewClicked'");
    target.getmMainSettingFeedback =
        Utils.castView(view, R.id.main_setting_feedback, "field 'getmMainSettingFeedback'", SettingItem.class);
    viewMainSettingFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mSettingNativeAdView =
        Utils.findRequiredViewAsType(source, R.id.sna_setting_ad_native, "field 'mSettingNativeAdView'",
            SettingNativeAdView.class);
    // Unlike the other clickable views, the close icon is cast to ImageView rather than
    // SettingItem.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_setting_close, "field 'mBarClose' and method 'onViewClicked'");
    target.mBarClose = Utils.castView(view, R.id.iv_toolbar_setting_close, "field 'mBarClose'", ImageView.class);
    viewBarClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainSettingFragment target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mRequestAccessPermission = null;
    target.mMainSettingSetterScreenLed = null;
    target.mMainSettingSetterFlashLed = null;
    target.mMainSettingSetterRingtone = null;
    target.mMainSettingRate = null;
    target.mMainSettingAbout = null;
    target.getmMainSettingFeedback = null;
    target.mSettingNativeAdView = null;
    target.mBarClose = null;

    // The listeners are detached after the fields are cleared; without this, a retained view would
    // keep a reference to the fragment through its listener.
    viewMainSettingRate.setOnClickListener(null);
    viewMainSettingRate = null;
    viewMainSettingAbout.setOnClickListener(null);
    viewMainSettingAbout = null;
    viewMainSettingFeedback.setOnClickListener(null);
    viewMainSettingFeedback = null;
    viewBarClose.setOnClickListener(null);
    viewBarClose = null;
  }
}
