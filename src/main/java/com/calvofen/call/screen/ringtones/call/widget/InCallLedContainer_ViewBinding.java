/*
 * Assigns the VideoTextureView found by id in source to InCallLedContainer's field, failing when
 * the view is absent or of the wrong type; unbind sets it back to null.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class InCallLedContainer_ViewBinding implements Unbinder {
  private InCallLedContainer target;

  public InCallLedContainer_ViewBinding(InCallLedContainer target, View source) {
    this.target = target;

    target.mInCallSurfaceView = Utils.findRequiredViewAsType(source, R.id.in_call_sv_video, "field 'mInCallSurfaceView'", VideoTextureView.class);
  }

  @Override
  public void unbind() {
    InCallLedContainer target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInCallSurfaceView = null;
  }
}
