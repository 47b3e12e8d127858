package com.calvofen.call.screen.ringtones.main.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

import kale.ui.view.dialog.c;

/**
 * Shows an LED count update. The counts come from the Builder and default to 0 when not set.
 */
public class LedUpdateDialog extends kale.ui.view.dialog.a_2 {
    private int ledCountFrom;
    private int ledCountTo;

    @BindView(R.id.update_tv_led)
    TextView mUpdateTvLed;

    private Unbinder unbinder;

    /**
     * No id is given here. LedUpdateDialog_ViewBinding wires this to update_btn_continue.
     */
    @OnClick
    public void onViewClicked() {
        b();
    }

    @Override
    protected int ag() {
        return R.layout.dialog_update;
    }

    @Override
    public void f() {
        super.f();
        c().getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public void h() {
        super.h();
        // The unbinder is only set in b(View), so h can run before it exists.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void ah() {
        // The argument order is To then From and must match the string's placeholders. Going from
        // 3 to 5 passes (5, 3).
        mUpdateTvLed.setText(String.format(a(R.string.dialog_led_update_content), ledCountTo, ledCountFrom));
    }

    public void setLedCountFrom(int ledCountFrom) {
        this.ledCountFrom = ledCountFrom;
    }

    public void setLedCountTo(int ledCountTo) {
        this.ledCountTo = ledCountTo;
    }

    @Override
    protected void b(View view) {
        unbinder = ButterKnife.bind(this, view);
        view.setBackgroundResource(R.color.transparent);
    }

    public static class Builder extends kale.ui.view.dialog.b.a_2<Builder> {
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
        protected c c() {
            // Copies the builder's counts into a fresh dialog instance.
            LedUpdateDialog ledUpdateDialog = new LedUpdateDialog();
            ledUpdateDialog.setLedCountTo(ledCountTo);
            ledUpdateDialog.setLedCountFrom(ledCountFrom);
            return ledUpdateDialog;
        }
    }
}
