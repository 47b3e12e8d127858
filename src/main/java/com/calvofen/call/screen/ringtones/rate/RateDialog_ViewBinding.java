/*
 * Connects RateDialog's rater and OK views from the inflated layout and routes OK clicks to
 * onViewClicked; unbind undoes this exactly once.
 */
package com.calvofen.call.screen.ringtones.rate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.rate.widget.HandRater;
import com.phone.call.flash.light.R;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog target;

    private View okView;

    public RateDialog_ViewBinding(final RateDialog target, View source) {
        this.target = target;

        View view;
        target.mHandRater = Utils.findRequiredViewAsType(source, R.id.dialog_rater, "field 'mHandRater'", HandRater.class);
        // A required lookup, so a layout without the ok view fails here instead of leaving a null
        // field.
        view = Utils.findRequiredView(source, R.id.ok, "field 'mOk' and method 'onViewClicked'");
        target.mOk = Utils.castView(view, R.id.ok, "field 'mOk'", TextView.class);
        okView = view;
        // The debouncing listener drops clicks that arrive before the main thread has handled the
        // previous one, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RateDialog target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHandRater = null;
        target.mOk = null;

        // The view is kept in okView only so that its listener can be removed here.
        okView.setOnClickListener(null);
        okView = null;
    }
}
