/*
 * A dialog-fragment form of the same three-choice bottom sheet, which reports the choice to a
 * DialogInterface.OnClickListener as which = 1, 2 or 3 instead of as result codes. The layout
 * comes from getLayoutResId, and its views are bound in bindViews. setupDialog pins the window to
 * the bottom, gives it a transparent background and full width, and sets its animation; onStart
 * applies the width again. KeepAndShareDialogBuilder creates instances through the EasyDialog
 * builder.
 */
package com.calvofen.call.screen.ringtones.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

import kale.ui.view.dialog.BaseCustomDialog;
import kale.ui.view.dialog.EasyDialog;

public class KeepAndShareDialog extends BaseCustomDialog {
    Unbinder unbinder;
    private DialogInterface.OnClickListener clickListener;
    @BindView(R.id.action_save)
    TextView mSave;
    @BindView(R.id.action_both)
    TextView mBoth;
    @BindView(R.id.action_cancel)
    TextView mCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is overridden.
        setStyle(0, R.style.DialogButtomIn);
    }

    @Override
    public void setButtonClickListener(DialogInterface.OnClickListener l) {
        super.setButtonClickListener(l);
        // The listener is also kept here because onViewClicked calls it directly; until this
        // method is called it stays null, and clicks report nothing.
        this.clickListener = l;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_keepandshare;
    }

    @Override
    protected void bindViews(View v) {
        // Binds against the inflated view v. The returned unbinder is released in onDestroyView().
        unbinder = ButterKnife.bind(this, v);
    }

    @Override
    protected void setViews() {
    }

    @Override
    public void setupDialog(Dialog builder, int style) {
        super.setupDialog(builder, style);
        builder.getWindow().setGravity(Gravity.BOTTOM);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        builder.getWindow().getAttributes().windowAnimations = R.style.AnimBottomIn;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the layout again once the dialog has started keeps its width at MATCH_PARENT and
        // its height wrapped to the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called twice, so onDestroyView() must not run more than once per bindViews(View).
        unbinder.unbind();
    }

    @OnClick({R.id.action_save, R.id.action_both, R.id.action_cancel})
    public void onViewClicked(View view) {
        // The dialog is dismissed before the listener runs; for example, a tap on action_both
        // dismisses the sheet and then calls the listener with which = 2.
        dismiss();
        switch (view.getId()) {
            case R.id.action_save:
                if (clickListener != null) clickListener.onClick(getDialog(), 1);
                break;
            case R.id.action_both:
                if (clickListener != null) clickListener.onClick(getDialog(), 2);
                break;
            case R.id.action_cancel:
                if (clickListener != null) clickListener.onClick(getDialog(), 3);
                break;
        }
    }

    /**
     * Builder that plugs KeepAndShareDialog into EasyDialog.Builder by returning a new instance
     * from createDialog.
     */
    public static class KeepAndShareDialogBuilder extends EasyDialog.Builder<KeepAndShareDialogBuilder> {

        public KeepAndShareDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected EasyDialog createDialog() {
            return new KeepAndShareDialog();
        }
    }
}
