/*
 * Binds the LED list fragment's RecyclerView and SwipeRefreshLayout fields from its inflated view,
 * and sends debounced clicks on the toolbar settings icon to the fragment's onViewClicked. unbind
 * reverses this exactly once.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class LedListFragment_ViewBinding implements Unbinder {
  private LedListFragment target;

  /**
   * Keeps the settings icon view so that unbind can detach the click listener it set.
   */
  private View settingMenuView;

  public LedListFragment_ViewBinding(final LedListFragment target, View view) {
    this.target = target;

    target.mMainLedList = Utils.findRequiredViewAsType(view, R.id.main_led_list, "field 'mMainLedList'", RecyclerView.class);
    target.mMainLedRefresh = Utils.findRequiredViewAsType(view, R.id.main_led_refresh, "field 'mMainLedRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(view, R.id.iv_main_toolbar_menu_setting, "method 'onViewClicked'");
    settingMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LedListFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLedList = null;
    target.mMainLedRefresh = null;

    settingMenuView.setOnClickListener(null);
    settingMenuView = null;
  }
}
