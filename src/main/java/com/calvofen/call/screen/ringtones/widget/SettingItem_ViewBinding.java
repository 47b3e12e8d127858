/*
 * Looks up SettingItem's five child views by id in the source view and stores them in its fields,
 * adding no click handlers. unbind nulls those fields exactly once and throws if it is called
 * again.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class SettingItem_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs, and used as the marker that the bindings are still live.
   */
  private SettingItem target;

  public SettingItem_ViewBinding(SettingItem target, View source) {
    this.target = target;

    target.mSettingIv = Utils.findRequiredViewAsType(source, R.id.setting_iv, "field 'mSettingIv'", ImageView.class);
    target.mSettingChecker = Utils.findRequiredViewAsType(source, R.id.setting_checker, "field 'mSettingChecker'", CheckBox.class);
    target.mSettingTvTitle = Utils.findRequiredViewAsType(source, R.id.setting_tv_title, "field 'mSettingTvTitle'", TextView.class);
    target.mSettingTvDesc = Utils.findRequiredViewAsType(source, R.id.setting_tv_desc, "field 'mSettingTvDesc'", TextView.class);
    target.mSettingArrow = Utils.findRequiredViewAsType(source, R.id.setting_arrow, "field 'mSettingArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItem target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingIv = null;
    target.mSettingChecker = null;
    target.mSettingTvTitle = null;
    target.mSettingTvDesc = null;
    target.mSettingArrow = null;
  }
}
