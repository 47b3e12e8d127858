// Stand-in for the kale EasyDialog library (com.github.tianzhijiexian:EasyDialog, not served by any registry): a support
// DialogFragment that keeps its button, cancel and dismiss listeners, made by a Builder that collects them.
package kale.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class EasyDialog extends AppCompatDialogFragment {
    private DialogInterface.OnClickListener buttonClickListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    /** One listener for every button of the dialog. */
    public void setButtonClickListener(DialogInterface.OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Collects what the dialog needs; build() makes the dialog with createDialog() and hands it the
     * listeners given here.
     */
    public abstract static class Builder<T extends Builder> extends AlertDialog.Builder {
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            super(context);
        }

        protected abstract EasyDialog createDialog();

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            super.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Of what was set on this Builder, build() itself passes on only the positive listener,
         * while EasyDialog's own build carries the title, message and every button into the
         * dialog.
         */
        public EasyDialog build() {
            EasyDialog dialog = createDialog();
            if (positiveListener != null) {
                dialog.setPositiveListener(positiveListener);
            }
            return dialog;
        }
    }
}
