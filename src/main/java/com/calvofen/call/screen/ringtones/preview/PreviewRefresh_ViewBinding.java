/*
 * Binds the arrow image and the refresh text of a PreviewRefresh to their ids. No clicks are
 * wired. unbind sets both fields back to null.
 */
package com.calvofen.call.screen.ringtones.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class PreviewRefresh_ViewBinding implements Unbinder {
  private PreviewRefresh target;

  public PreviewRefresh_ViewBinding(PreviewRefresh target, View source) {
    this.target = target;

    target.mIvPreviewArrow = Utils.findRequiredViewAsType(source, R.id.iv_preview_arrow, "field 'mIvPreviewArrow'", ImageView.class);
    target.mTvPreviewRefresh = Utils.findRequiredViewAsType(source, R.id.tv_preview_refresh, "field 'mTvPreviewRefresh'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewRefresh target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPreviewArrow = null;
    target.mTvPreviewRefresh = null;
  }
}
