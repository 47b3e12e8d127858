/*
 * Connects the three labels in a KeepAndShareDialog's inflated view to the dialog's fields and to
 * onViewClicked, and reverses that in unbind. Each view is found by id, cast to TextView into the
 * matching field and remembered here. Each one also gets a DebouncingOnClickListener that forwards
 * clicks to onViewClicked. unbind nulls the target reference first, so a second call throws
 * IllegalStateException.
 */
package com.calvofen.call.screen.ringtones.custom.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class KeepAndShareDialog_ViewBinding implements Unbinder {
    private KeepAndShareDialog target;

    private View viewSave;
    private View viewBoth;
    private View viewCancel;

    public KeepAndShareDialog_ViewBinding(final KeepAndShareDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.action_save, "field 'mSave' and method 'onViewClicked'");
        // castView throws with the field name in its message if the view with this id is not a
        // TextView.
        target.mSave = Utils.castView(view, R.id.action_save, "field 'mSave'", TextView.class);
        viewSave = view;
        // DebouncingOnClickListener ignores further clicks on any such listener until a runnable
        // it posts to the view has run, so a quick second tap does not reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_both, "field 'mBoth' and method 'onViewClicked'");
        target.mBoth = Utils.castView(view, R.id.action_both, "field 'mBoth'", TextView.class);
        viewBoth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_cancel, "field 'mCancel' and method 'onViewClicked'");
        target.mCancel = Utils.castView(view, R.id.action_cancel, "field 'mCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        KeepAndShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSave = null;
        target.mBoth = null;
        target.mCancel = null;

        viewSave.setOnClickListener(null);
        viewSave = null;
        viewBoth.setOnClickListener(null);
        viewBoth = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
