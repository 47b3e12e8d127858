/*
 * Coordinates the suspension ball ad. start and forceStart mark it requested and displayed, ask
 * ScreenOnAdControl for its ad, try to show an already loaded suspension ad, and post a Dummy
 * event. stop clears both flags, resets the user-present time and may trigger a MoPub load. showAd
 * chooses between the MoPub banner activity, a top window or a left window. A single shared
 * instance is created lazily under a lock.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.content.Intent;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdControl;
import com.calvofen.call.screen.ringtones.holder.Dummy;
import com.calvofen.call.screen.ringtones.utils.NetworkUtils;

public class SuspensionAdManager {
    private static SuspensionAdManager instance;
    /**
     * Set by start and forceStart, cleared by stop, and exposed only through the getters.
     */
    private boolean requested;
    private boolean displayed;

    public synchronized static SuspensionAdManager getInstance() {
        if (instance == null) {
            instance = new SuspensionAdManager();
        }
        return instance;
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * Without a network only requested is set and nothing is shown; the request and fallback run
     * only when online.
     */
    public void start() {
        requested = true;
        if (NetworkUtils.isNetworkAvailable()) {
            displayed = true;
            ScreenOnAdControl.getInstance().requestAd();

            tryShowFallback();

            // Posted after the show attempt, so subscribers see both flags already set.
            AppApplication.getEventBus().post(new Dummy());
        }
    }

    /**
     * Same as the online branch of start, but runs regardless of network state.
     */
    public void forceStart() {
        requested = true;
        displayed = true;
        ScreenOnAdControl.getInstance().requestAd();
        tryShowFallback();
        AppApplication.getEventBus().post(new Dummy());
    }

    public void stop() {
        requested = false;
        displayed = false;
        ScreenOnAdControl.getInstance().resetUserPresentTime();
        // A MoPub load follows stop only when request_mopub_ad is true; an unset key defaults to
        // false. loadAd(true) still passes through canShowAd.
        boolean requestMopub = SuspensionBallAd.getInstance().getConfig().isRequestMopubAd(false);
        if (requestMopub) {
            SuspensionBallAd.getInstance().loadAd(true);
        }
    }

    /**
     * Shows nothing unless the suspension ad is loaded and ScreenOnAdControl holds no ad of its
     * own. A MoPub banner wins over any style. Style 1 gives the top window and style 2 the left
     * one; an unset style counts as 1. Any other style falls back to
     * SuspensionAdLoader.layoutType, where 1 means top and anything else means left. For example,
     * style 0 with layoutType 1 opens the top window.
     */
    public boolean showAd() {
        boolean adReady = false;
        if (SuspensionBallAd.getInstance().isAdLoaded()
                && ScreenOnAdControl.getInstance().getAdInfo() == null) {
            int adStyle = SuspensionBallAd.getInstance().getConfig().getAdStyle(1);
            adReady = true;
            if (SuspensionBallAd.getInstance().getAdInfo() != null &&
                    SuspensionBallAd.getInstance().getAdInfo().hasCsMopubBanner()) {
                Log.e("ad_sdk_suspensionDete", "MopubBanner 弹框直接展示 ");
                Intent intent = new Intent(AppApplication.getAppContext(), SuspensionMopubActivity.class);
                // The start comes from the application context rather than an activity, so a new
                // task flag is required.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getAppContext().startActivity(intent);
            } else if (adStyle == 1) {
                new SuspensionAdTopWindow(AppApplication.getAppContext()).show();
            } else if (adStyle == 2) {
                new SuspensionAdLeftWindow(AppApplication.getAppContext()).show();
            } else if (SuspensionAdLoader.layoutType == 1) {
                new SuspensionAdTopWindow(AppApplication.getAppContext()).show();
            } else {
                new SuspensionAdLeftWindow(AppApplication.getAppContext()).show();
            }
        }
        return adReady;
    }

    private void tryShowFallback() {
        // Skipped while either window is already showing, so a second overlay is never opened. If
        // nothing could be shown, a load without MoPub is attempted instead.
        if (!SuspensionAdLeftWindow.isShowing && !SuspensionAdTopWindow.isShowing) {
            boolean adShown = showAd();
            if (!adShown) {
                SuspensionBallAd.getInstance().loadAd(false);
            }
        }
    }


}
