/*
 * Wires a UsageStatsPermissionDialog to its layout. The title text view goes into a field, and
 * both buttons get debounced listeners that forward to onViewClicked. unbind clears the field and
 * detaches the listeners, and throws if called twice.
 */
package com.calvofen.call.screen.ringtones.permission;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class UsageStatsPermissionDialog_ViewBinding implements Unbinder {
  private UsageStatsPermissionDialog target;

  private View viewGetPermission;

  private View viewPermissionClose;

  public UsageStatsPermissionDialog_ViewBinding(final UsageStatsPermissionDialog target,
      View source) {
    this.target = target;

    target.mTvUsageStatsTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_usage_stats_title, "field 'mTvUsageStatsTitle'", TextView.class);
    View view;
    // This view is bound only for clicks, so no dialog field receives it; the close icon below is
    // handled the same way.
    view = Utils.findRequiredView(source, R.id.tv_usage_stats_get_permission, "method 'onViewClicked'");
    viewGetPermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_permission_close, "method 'onViewClicked'");
    viewPermissionClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UsageStatsPermissionDialog target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUsageStatsTitle = null;

    // Removing the listeners drops the references to the dialog held by the views.
    viewGetPermission.setOnClickListener(null);
    viewGetPermission = null;
    viewPermissionClose.setOnClickListener(null);
    viewPermissionClose = null;
  }
}
