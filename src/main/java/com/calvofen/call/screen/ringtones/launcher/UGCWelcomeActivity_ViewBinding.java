/*
 * Connects UGCWelcomeActivity's fields and click handler to views in its layout. The constructor
 * looks up each required view by id, fills the three view fields, and sends clicks on the start,
 * skip and next views to onViewClicked through debouncing listeners. unbind undoes all of this
 * once.
 */
package com.calvofen.call.screen.ringtones.launcher;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;
import com.rd.PageIndicatorView;

public class UGCWelcomeActivity_ViewBinding implements Unbinder {
    private UGCWelcomeActivity target;

    private View startView;
    private View skipView;
    private View nextView;

    public UGCWelcomeActivity_ViewBinding(final UGCWelcomeActivity activity, View source) {
        this.target = activity;

        activity.mVpWelcom = Utils.findRequiredViewAsType(source, R.id.vp_welcom, "field 'mVpWelcom'", ViewPager.class);
        activity.mTvWelcomeIndicator = Utils.findRequiredViewAsType(source, R.id.tv_welcome_indicator, "field 'mTvWelcomeIndicator'", PageIndicatorView.class);
        // The start view is both a field and a click target, so one lookup serves both uses; the
        // message names both for the error raised when the id is missing.
        View methodView = Utils.findRequiredView(source, R.id.tv_welcome_start, "field 'mTvWelcomeStart' and method 'onViewClicked'");
        activity.mTvWelcomeStart = Utils.castView(methodView, R.id.tv_welcome_start, "field 'mTvWelcomeStart'", TextView.class);
        this.startView = methodView;
        // DebouncingOnClickListener drops further taps until the main thread has run its pending
        // work, so a fast double tap normally reaches onViewClicked only once.
        methodView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });

        methodView = Utils.findRequiredView(source, R.id.tv_welcome_skip, "method 'onViewClicked'");
        this.skipView = methodView;
        methodView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });

        methodView = Utils.findRequiredView(source, R.id.tv_welcome_next, "method 'onViewClicked'");
        this.nextView = methodView;
        methodView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        UGCWelcomeActivity target = this.target;
        // A second unbind fails fast, and target is cleared first so that this check keeps
        // holding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpWelcom = null;
        target.mTvWelcomeIndicator = null;
        target.mTvWelcomeStart = null;

        // Removing the listeners drops their references to the activity, which the views would
        // otherwise keep.
        startView.setOnClickListener(null);
        this.startView = null;
        skipView.setOnClickListener(null);
        this.skipView = null;
        nextView.setOnClickListener(null);
        this.nextView = null;
    }
}
