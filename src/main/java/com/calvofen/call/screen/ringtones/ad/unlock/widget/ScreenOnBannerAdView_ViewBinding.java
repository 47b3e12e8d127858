/*
 * Generated ButterKnife binder for the banner screen: it finds six views by id and assigns them to
 * the target's fields. It also wires the close icon to the view's click and long-click handlers.
 * unbind reverses all of this once; a second call throws.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class ScreenOnBannerAdView_ViewBinding implements Unbinder {
  private ScreenOnBannerAdView target;

  /**
   * Kept so unbind can detach the listeners from the close icon.
   */
  private View viewAdIvClose;

  @UiThread
  public ScreenOnBannerAdView_ViewBinding(final ScreenOnBannerAdView target, View source) {
    this.target = target;

    View view;
    target.mAdIvBg = Utils.findRequiredViewAsType(source, R.id.ad_iv_bg, "field 'mAdIvBg'", ImageView.class);
    target.mAdTvTime = Utils.findRequiredViewAsType(source, R.id.ad_content_tv_time, "field 'mAdTvTime'", TextView.class);
    target.mAdTvDate = Utils.findRequiredViewAsType(source, R.id.ad_tv_date, "field 'mAdTvDate'", TextView.class);
    target.mAdContainerBanner = Utils.findRequiredViewAsType(source, R.id.ad_container_banner, "field 'mAdContainerBanner'", FrameLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.ad_tv_title, "field 'mTextTitle'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.ad_tv_content, "field 'mTextContent'", TextView.class);
    // The close icon has no field of its own; it is found only to attach the two handlers and must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.ad_iv_close, "method 'onClick' and method 'onLongClick'");
    viewAdIvClose = view;
    // The debouncing listener drops clicks that follow too closely, so a fast double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passes the view's false result through, so the long press is not consumed.
        return target.onLongClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenOnBannerAdView target = this.target;
    // Bindings are cleared once; a second unbind is an error.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAdIvBg = null;
    target.mAdTvTime = null;
    target.mAdTvDate = null;
    target.mAdContainerBanner = null;
    target.mTextTitle = null;
    target.mTextContent = null;

    // Listeners are removed so the close icon no longer points back at the cleared target.
    viewAdIvClose.setOnClickListener(null);
    viewAdIvClose.setOnLongClickListener(null);
    viewAdIvClose = null;
  }
}
