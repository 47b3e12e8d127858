/*
 * Wires RecordVideoActivity to its layout. It finds the required views in the source view and
 * assigns the activity's three view fields. Clicks on the thumbnail, camera-switch and guide views
 * go to onViewClicked through debouncing listeners. unbind() clears those fields and listeners; it
 * works once, and a second call throws IllegalStateException.
 */
package com.calvofen.call.screen.ringtones.custom;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.custom.widget.VideoRecordButton;
import com.phone.call.flash.light.R;

public class RecordVideoActivity_ViewBinding implements Unbinder {
  private RecordVideoActivity target;

  /**
   * Held so unbind() can remove the click listeners set in the constructor.
   */
  private View localButton;
  private View switchButton;
  private View guideButton;

  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method it serves and is used in the error Butter
    // Knife raises when the view is missing.
    view = Utils.findRequiredView(source, R.id.record_local, "field 'mPreview' and method 'onViewClicked'");
    target.mPreview = Utils.castView(view, R.id.record_local, "field 'mPreview'", ImageView.class);
    // record_local is both the mPreview field and a click target, so one lookup feeds both.
    localButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecordSurface =
        Utils.findRequiredViewAsType(source, R.id.record_surface, "field 'mRecordSurface'", SurfaceView.class);
    target.mVideoRecordButton = Utils.findRequiredViewAsType(source, R.id.record_video_btn, "field 'mVideoRecordButton'",
        VideoRecordButton.class);
    view = Utils.findRequiredView(source, R.id.record_switch, "method 'onViewClicked'");
    switchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.record_ugc_guide, "method 'onViewClicked'");
    guideButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the check above instead of touching released views.
    this.target = null;

    target.mPreview = null;
    target.mRecordSurface = null;
    target.mVideoRecordButton = null;

    localButton.setOnClickListener(null);
    localButton = null;
    switchButton.setOnClickListener(null);
    switchButton = null;
    guideButton.setOnClickListener(null);
    guideButton = null;
  }
}
