/*
 * Generated ButterKnife binder that looks up the native ad view and the WebView by id in the
 * inflated layout and writes them into the target's fields, then clears those fields on unbind.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.ad.unlock.widget.ScreenOnNativeAdView;
import com.phone.call.flash.light.R;

public class ScreenOnNativeFloatView_ViewBinding implements Unbinder {
  private ScreenOnNativeFloatView target;

  @UiThread
  public ScreenOnNativeFloatView_ViewBinding(ScreenOnNativeFloatView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, so the layout must contain both
    // ids.
    target.mAdScreenOnNative = Utils.findRequiredViewAsType(source, R.id.ad_screen_on_native, "field 'mAdScreenOnNative'", ScreenOnNativeAdView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.ad_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ScreenOnNativeFloatView target = this.target;
    // A second unbind throws, so callers must drop their Unbinder after using it, as recycle does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdScreenOnNative = null;
    target.mWebView = null;
  }
}
