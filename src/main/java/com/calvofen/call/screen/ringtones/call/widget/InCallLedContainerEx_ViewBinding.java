/*
 * Binds the one VideoSurfaceView of InCallLedContainerEx by id, throwing if it is missing or of
 * another type; unbind clears the field.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class InCallLedContainerEx_ViewBinding implements Unbinder {
  private InCallLedContainerEx target;

  public InCallLedContainerEx_ViewBinding(InCallLedContainerEx target, View source) {
    this.target = target;

    target.mVideoSurfaceView = Utils.findRequiredViewAsType(source, R.id.in_call_surface_video, "field 'mVideoSurfaceView'", VideoSurfaceView.class);
  }

  @Override
  public void unbind() {
    InCallLedContainerEx target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoSurfaceView = null;
  }
}
