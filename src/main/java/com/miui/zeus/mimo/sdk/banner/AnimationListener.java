/*
 * Finishes a banner slide for the container: when the slide ends or is cancelled, the outgoing
 * view is removed, the incoming view becomes current, and switchAd promotes the pending ad.
 */
package com.miui.zeus.mimo.sdk.banner;

import android.animation.Animator;
import android.view.View;

class AnimationListener implements Animator.AnimatorListener {

    final BannerContainer container;
    final View view;

    AnimationListener(BannerContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        container.removeAdView(container.currentView);
        container.currentView = view;
        container.switchAd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel takes the same steps as end, so a stopped slide still leaves the incoming view as
        // the current one.
        container.removeAdView(container.currentView);
        container.currentView = view;
        container.switchAd();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
