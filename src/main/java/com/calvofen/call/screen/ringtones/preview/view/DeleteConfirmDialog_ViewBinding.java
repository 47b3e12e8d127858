/*
 * Connects the dialog's three clickable views to its onViewClicked handler and later detaches
 * them. The constructor finds each required view by id inside the source view and keeps a
 * reference to it. It then installs a debouncing listener that forwards the clicked view to the
 * dialog. unbind removes those listeners and references. ButterKnife.bind in the dialog returns
 * this object, and the dialog's onDestroyView calls unbind.
 */
package com.calvofen.call.screen.ringtones.preview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class DeleteConfirmDialog_ViewBinding implements Unbinder {
    private DeleteConfirmDialog target;

    private View viewLocalDeleteClose;
    private View viewLocalDeleteBtnPositive;
    private View viewLocalDeleteBtnNegative;

    public DeleteConfirmDialog_ViewBinding(final DeleteConfirmDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the layout. The text names the bound
        // handler for that failure message.
        view = Utils.findRequiredView(source, R.id.local_delete_close, "method 'onViewClicked'");
        viewLocalDeleteClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.local_delete_btn_positive, "method 'onViewClicked'");
        viewLocalDeleteBtnPositive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.local_delete_btn_negative, "method 'onViewClicked'");
        viewLocalDeleteBtnNegative = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners stops the views from calling back into a dialog whose view is
        // being destroyed.
        viewLocalDeleteClose.setOnClickListener(null);
        viewLocalDeleteClose = null;
        viewLocalDeleteBtnPositive.setOnClickListener(null);
        viewLocalDeleteBtnPositive = null;
        viewLocalDeleteBtnNegative.setOnClickListener(null);
        viewLocalDeleteBtnNegative = null;
    }
}
