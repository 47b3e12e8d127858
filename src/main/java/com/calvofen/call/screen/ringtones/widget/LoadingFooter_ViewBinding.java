/*
 * Looks up the footer's progress bar and message views in the source view and assigns them to the
 * target's fields, failing if either id is missing or of the wrong type; unbind nulls them again.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class LoadingFooter_ViewBinding implements Unbinder {
    private LoadingFooter target;

    public LoadingFooter_ViewBinding(LoadingFooter target, View source) {
        this.target = target;

        target.mFooterProgressbar = Utils.findRequiredViewAsType(source, R.id.footer_progressbar, "field 'mFooterProgressbar'", ProgressBar.class);
        target.mFooterMsg = Utils.findRequiredViewAsType(source, R.id.footer_msg, "field 'mFooterMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        LoadingFooter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of silently succeeding.
        this.target = null;

        target.mFooterProgressbar = null;
        target.mFooterMsg = null;
    }
}
