/*
 * Looks up PermissionItem's four child views by id in the source view and stores them in its
 * fields, and it wires a debounced click on the set button to onViewClicked. unbind reverses this
 * exactly once: it nulls the fields and removes the click listener, and a second call throws.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class PermissionItem_ViewBinding implements Unbinder {
  private PermissionItem target;

  /**
   * Kept only so unbind can remove the click listener it added.
   */
  private View permissionSetView;

  public PermissionItem_ViewBinding(final PermissionItem target, View source) {
    this.target = target;

    View view;
    target.mPermissionGranted = Utils.findRequiredViewAsType(source, R.id.permission_granted, "field 'mPermissionGranted'", ImageView.class);
    // Fetched as a plain View because the same view feeds both a field and a click handler.
    view = Utils.findRequiredView(source, R.id.permission_set, "field 'mPermissionSet' and method 'onViewClicked'");
    target.mPermissionSet = Utils.castView(view, R.id.permission_set, "field 'mPermissionSet'", TextView.class);
    permissionSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mSettingTvTitle = Utils.findRequiredViewAsType(source, R.id.setting_tv_title, "field 'mSettingTvTitle'", TextView.class);
    target.mSettingTvDesc = Utils.findRequiredViewAsType(source, R.id.setting_tv_desc, "field 'mSettingTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionItem target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionGranted = null;
    target.mPermissionSet = null;
    target.mSettingTvTitle = null;
    target.mSettingTvDesc = null;

    permissionSetView.setOnClickListener(null);
    permissionSetView = null;
  }
}
