/*
 * Shows a delete confirmation dialog with close, positive and negative buttons, created through
 * the nested Builder. Each listener setter passes the listener to the superclass and also keeps
 * its own copy, because onViewClicked calls those copies itself after dismissing. bindViews
 * attaches the click handlers, and onDestroyView detaches them again.
 */
package com.calvofen.call.screen.ringtones.preview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

import kale.ui.view.dialog.BaseCustomDialog;
import kale.ui.view.dialog.EasyDialog;

public class DeleteConfirmDialog extends BaseCustomDialog {
    /**
     * These are copies of the listeners given to the setters. Any of them may stay null, and then
     * the matching click only dismisses the dialog.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private Unbinder unbinder;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_local;
    }

    @Override
    protected void bindViews(View view) {
        // The Unbinder is kept so that onDestroyView can remove the click handlers bound here.
        unbinder = ButterKnife.bind(this, view);
        view.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void setViews() {

    }

    @Override
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        super.setNegativeListener(listener);
        this.negativeListener = listener;
    }

    @Override
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        super.setPositiveListener(listener);
        this.positiveListener = listener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Unbinder is null when bindViews never ran, so there is nothing to detach.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.local_delete_close, R.id.local_delete_btn_positive, R.id.local_delete_btn_negative})
    public void onViewClicked(View view) {
        // Every one of the three ids dismisses the dialog first. The matching listener, if any, is
        // then called with getDialog().
        dismiss();

        switch (view.getId()) {
            case R.id.local_delete_btn_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;

            case R.id.local_delete_btn_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;

            // The close button reports a cancel rather than a negative click, so callers can tell
            // closing apart from declining.
            case R.id.local_delete_close:
                if (cancelListener != null) {
                    cancelListener.onCancel(getDialog());
                }
                break;

        }
    }

    public static class Builder extends EasyDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected EasyDialog createDialog() {
            return new DeleteConfirmDialog();
        }
    }
}
