/*
 * Binds SuspensionMopubActivity's mRoot to the ad_container_banner FrameLayout, throwing if that
 * view is missing or of another type. unbind clears the field, and a second call throws
 * IllegalStateException.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class SuspensionMopubActivity_ViewBinding implements Unbinder {
    private SuspensionMopubActivity target;

    public SuspensionMopubActivity_ViewBinding(SuspensionMopubActivity target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.ad_container_banner, "field 'mRoot'"
                , FrameLayout.class);
    }

    @Override
    public void unbind() {
        SuspensionMopubActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the field is cleared, so any repeat unbind fails on the check above.
        this.target = null;

        target.mRoot = null;
    }
}
