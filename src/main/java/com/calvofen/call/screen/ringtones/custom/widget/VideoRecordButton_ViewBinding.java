/*
 * Links a VideoRecordButton to its ring and dot child views by id, and clears both fields on
 * unbind, which can run only once.
 */
package com.calvofen.call.screen.ringtones.custom.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class VideoRecordButton_ViewBinding implements Unbinder {
    private VideoRecordButton target;

    public VideoRecordButton_ViewBinding(VideoRecordButton target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if record_progress is missing or is not a RingProgressBar,
        // while the dot may be any View.
        target.mRecordProgress = Utils.findRequiredViewAsType(source, R.id.record_progress, "field 'mRecordProgress'", RingProgressBar.class);
        target.mRecordDot = Utils.findRequiredView(source, R.id.record_dot, "field 'mRecordDot'");
    }

    @Override
    public void unbind() {
        VideoRecordButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecordProgress = null;
        target.mRecordDot = null;
    }
}
