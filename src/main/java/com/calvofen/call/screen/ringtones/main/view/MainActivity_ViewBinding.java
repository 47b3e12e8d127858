/*
 * Finds the required FrameLayout container in the activity's view and assigns it to mContainer.
 * unbind clears that field and throws if it is called a second time.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View view) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(view, R.id.main_container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target before clearing fields makes a repeated unbind fail loudly instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
