/*
 * Connects a LedUpdateDialog to its inflated view. The constructor looks up the text view and the
 * continue button, and the button's debounced listener forwards taps to onViewClicked. unbind
 * undoes both steps and may run only once; a second call throws.
 */
package com.calvofen.call.screen.ringtones.main.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class LedUpdateDialog_ViewBinding implements Unbinder {
    private LedUpdateDialog target;
    private View continueButton;

    public LedUpdateDialog_ViewBinding(final LedUpdateDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view has another type.
        target.mUpdateTvLed = Utils.findRequiredViewAsType(source, R.id.update_tv_led, "field 'mUpdateTvLed'", TextView.class);
        (continueButton = Utils.findRequiredView(source, R.id.update_btn_continue, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LedUpdateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUpdateTvLed = null;

        // Detaching the listener drops the anonymous listener, which holds its own captured
        // reference to the dialog.
        continueButton.setOnClickListener(null);
        continueButton = null;
    }
}
