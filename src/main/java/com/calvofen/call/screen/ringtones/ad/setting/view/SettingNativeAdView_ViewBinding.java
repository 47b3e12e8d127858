/*
 * Sets SettingNativeAdView's five view fields from views looked up by id in the source view. It
 * also wires the choice and close images to onViewClicked through debouncing listeners. unbind
 * clears those fields and listeners, and it can run only once.
 */
package com.calvofen.call.screen.ringtones.ad.setting.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class SettingNativeAdView_ViewBinding implements Unbinder {
    private SettingNativeAdView target;

    /**
     * Both views are kept so unbind can remove the click listeners set here.
     */
    private View btnChoice;
    private View btnClose;

    public SettingNativeAdView_ViewBinding(SettingNativeAdView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted description names the field in that error.
        target.mAdIvLogo = Utils.findRequiredViewAsType(source, R.id.ad_iv_logo, "field 'mAdIvLogo'"
                , ImageView.class);
        target.mAdBtnAction = Utils.findRequiredViewAsType(source, R.id.ad_btn_action
                , "field 'mAdBtnAction'", CardView.class);
        target.mAdTvTitle = Utils.findRequiredViewAsType(source, R.id.ad_tv_title
                , "field 'mAdTvTitle'", TextView.class);
        target.mAdTvContent = Utils.findRequiredViewAsType(source, R.id.ad_tv_content
                , "field 'mAdTvContent'", TextView.class);
        target.mAdButtonReal = Utils.findRequiredViewAsType(source
                , R.id.ad_btn_action_real, "field 'mAdButtonReal'", Button.class);

        View view = Utils.findRequiredView(source, R.id.ad_iv_choice, "method 'onViewClicked'");
        btnChoice = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ad_iv_close, "method 'onViewClicked'");
        btnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

    }

    @Override
    public void unbind() {
        // Because target is nulled before the fields are cleared, a second unbind reaches the
        // IllegalStateException instead of clearing fields again.
        SettingNativeAdView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAdIvLogo = null;
        target.mAdBtnAction = null;
        target.mAdTvTitle = null;
        target.mAdTvContent = null;
        target.mAdButtonReal = null;

        btnChoice.setOnClickListener(null);
        btnChoice = null;
        btnClose.setOnClickListener(null);
        btnClose = null;
    }
}
