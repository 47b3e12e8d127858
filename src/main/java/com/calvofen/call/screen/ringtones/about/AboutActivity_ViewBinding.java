/*
 * Connects AboutActivity's layout to its fields and its click handler. The constructor looks up
 * each view in source, stores the three TextViews into the target, and attaches debounced
 * listeners that all forward to target.onClick, which then switches on the view id. The view
 * references kept here exist only so unbind can detach those listeners, and unbind may run only
 * once.
 */
package com.calvofen.call.screen.ringtones.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View privacyView;
    private View adView;
    private View toolbarTitleView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView variants throw if the id is missing from source, so the layout must
        // contain all three ids.
        target.mAboutVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mAboutVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.about_tv_privacy, "field 'mPricacy' and method 'onClick'");
        target.mPricacy = Utils.castView(view, R.id.about_tv_privacy, "field 'mPricacy'", TextView.class);
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_tv_ad, "field 'mTvAd' and method 'onClick'");
        target.mTvAd = Utils.castView(view, R.id.about_tv_ad, "field 'mTvAd'", TextView.class);
        adView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The toolbar title gets a listener but no field, matching the R.id.toolbar_title case in
        // onClick.
        view = Utils.findRequiredView(source, R.id.toolbar_title, "method 'onClick'");
        toolbarTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            // A second unbind call ends here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAboutVersion = null;
        target.mPricacy = null;
        target.mTvAd = null;

        privacyView.setOnClickListener(null);
        privacyView = null;
        adView.setOnClickListener(null);
        adView = null;
        toolbarTitleView.setOnClickListener(null);
        toolbarTitleView = null;
    }
}
