/*
 * Connects the three labels of a KeepAndShareActivity layout to the activity's fields and its
 * onSelected handler, and later undoes that link. The constructor looks up each view by id and
 * stores it on the target. It also keeps its own reference to the view and installs a debouncing
 * listener that forwards clicks to onSelected. unbind clears the fields and listeners in the same
 * order and can run only once.
 */
package com.calvofen.call.screen.ringtones.custom.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class KeepAndShareActivity_ViewBinding implements Unbinder {
    private KeepAndShareActivity target;

    private View viewSave;

    private View viewBoth;

    private View viewCancel;

    public KeepAndShareActivity_ViewBinding(final KeepAndShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method when the id is absent
        // from source, so the layout must contain all three ids.
        view = Utils.findRequiredView(source, R.id.action_save, "field 'mSave' and method 'onSelected'");
        target.mSave = Utils.castView(view, R.id.action_save, "field 'mSave'", TextView.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelected(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_both, "field 'mBoth' and method 'onSelected'");
        target.mBoth = Utils.castView(view, R.id.action_both, "field 'mBoth'", TextView.class);
        viewBoth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelected(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_cancel, "field 'mCancel' and method 'onSelected'");
        target.mCancel = Utils.castView(view, R.id.action_cancel, "field 'mCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelected(v);
            }
        });
    }

    @Override
    public void unbind() {
        KeepAndShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSave = null;
        target.mBoth = null;
        target.mCancel = null;

        // The binding's own view references are needed here because the target's fields were
        // already cleared above.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewBoth.setOnClickListener(null);
        viewBoth = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
