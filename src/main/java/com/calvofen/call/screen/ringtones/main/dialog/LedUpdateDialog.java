/*
 * Shows a dialog whose text reports an LED count change and closes when its continue button is
 * tapped. The Builder holds the two counts and copies them into a new dialog in createDialog.
 * setViews then formats the counts into the text view that ButterKnife bound in bindViews, and
 * onDestroyView releases that binding.
 */
package com.calvofen.call.screen.ringtones.main.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

import kale.ui.view.dialog.EasyDialog;

public class LedUpdateDialog extends kale.ui.view.dialog.BaseCustomDialog {
    /**
     * Both counts stay 0 if the matching builder setter is never called, and they are read only in
     * setViews.
     */
    private int ledCountFrom;
    private int ledCountTo;

    @BindView(R.id.update_tv_led)
    TextView mUpdateTvLed;

    private Unbinder unbinder;

    @OnClick(R.id.update_btn_continue)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_update;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart and assumes that getDialog() and its window are non-null at this
        // point.
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the case where bindViews never ran, so there is no binding to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void setViews() {
        // The arguments go in to-then-from order. With from 3 and to 5, the format string gets 5
        // as its first argument and 3 as its second.
        mUpdateTvLed.setText(String.format(getString(R.string.dialog_led_update_content), ledCountTo, ledCountFrom));
    }

    public void setLedCountFrom(int ledCountFrom) {
        this.ledCountFrom = ledCountFrom;
    }

    public void setLedCountTo(int ledCountTo) {
        this.ledCountTo = ledCountTo;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        view.setBackgroundResource(R.color.transparent);
    }

    public static class Builder extends kale.ui.view.dialog.EasyDialog.Builder<Builder> {
        private int ledCountFrom;
        private int ledCountTo;

        public Builder(Context context) {
            super(context);
        }

        public Builder setLedCountFrom(int ledCountFrom) {
            this.ledCountFrom = ledCountFrom;
            return this;
        }

        public Builder setLedCountTo(int ledCountTo) {
            this.ledCountTo = ledCountTo;
            return this;
        }

        @Override
        protected EasyDialog createDialog() {
            // Each createDialog call builds a fresh dialog. The int counts are copied, so later
            // builder changes do not reach a dialog already built.
            LedUpdateDialog ledUpdateDialog = new LedUpdateDialog();
            ledUpdateDialog.setLedCountTo(ledCountTo);
            ledUpdateDialog.setLedCountFrom(ledCountFrom);
            return ledUpdateDialog;
        }
    }
}
