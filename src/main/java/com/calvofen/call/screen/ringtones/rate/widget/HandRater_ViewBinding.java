/*
 * Fills HandRater's hand image and star row from its inflated children, failing if either is
 * missing, and clears both on unbind.
 */
package com.calvofen.call.screen.ringtones.rate.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class HandRater_ViewBinding implements Unbinder {
    private HandRater target;

    public HandRater_ViewBinding(HandRater target, View source) {
        this.target = target;

        target.mStarRateHand = Utils.findRequiredViewAsType(source, R.id.star_rate_hand, "field 'mStarRateHand'", ImageView.class);
        target.mStarRater = Utils.findRequiredViewAsType(source, R.id.star_rater, "field 'mStarRater'", StarRater.class);
    }

    @Override
    public void unbind() {
        HandRater target = this.target;
        // Unbinding twice throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStarRateHand = null;
        target.mStarRater = null;
    }
}
