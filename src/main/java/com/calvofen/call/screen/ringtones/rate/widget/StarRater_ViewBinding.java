/*
 * Fills StarRater's five star fields from the views with ids start_one to start_five, throwing if
 * any is missing or is not an ImageView, and nulls them on unbind.
 */
package com.calvofen.call.screen.ringtones.rate.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class StarRater_ViewBinding implements Unbinder {
    private StarRater target;

    public StarRater_ViewBinding(StarRater target, View source) {
        this.target = target;

        // Each id maps to the field with the same number, and StarRater's onFinishInflate assigns
        // star numbers through these fields.
        target.mStartOne = Utils.findRequiredViewAsType(source, R.id.start_one, "field 'mStartOne'", ImageView.class);
        target.mStartTwo = Utils.findRequiredViewAsType(source, R.id.start_two, "field 'mStartTwo'", ImageView.class);
        target.mStartThree = Utils.findRequiredViewAsType(source, R.id.start_three, "field 'mStartThree'", ImageView.class);
        target.mStartFour = Utils.findRequiredViewAsType(source, R.id.start_four, "field 'mStartFour'", ImageView.class);
        target.mStartFive = Utils.findRequiredViewAsType(source, R.id.start_five, "field 'mStartFive'", ImageView.class);
    }

    @Override
    public void unbind() {
        StarRater target = this.target;
        // A second unbind throws instead of passing silently, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStartOne = null;
        target.mStartTwo = null;
        target.mStartThree = null;
        target.mStartFour = null;
        target.mStartFive = null;
    }
}
