/*
 * Shows a rotating banner of native ads for one slot. A RefreshTask on a background thread shared
 * by all containers fires every refreshInterval ms while attached and, when the banner is actually
 * visible, asks the ad plugin for one ad; AdRequestCallback passes a loaded ad to showAd. The
 * first ad is added at once; each later one is parked as nextAd while a UiTask on the main thread
 * adds its view off to the right and slides it in as the old one slides out, after which
 * AnimationListener removes the old view and switchAd makes nextAd current. Attaching starts the
 * cycle; detaching, pauseRefresh and recycle clear pending tasks.
 */
package com.miui.zeus.mimo.sdk.banner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.loader.AdLoadListener;
import com.miui.zeus.mimo.sdk.loader.AdLoader;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.system.AndroidUtils;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.request.AdRequest;
import com.xiaomi.ad.proxy.NativeAdProxy;

public class BannerContainer extends FrameLayout {
    private String slotId;
    private String requestId;
    /**
     * Slide-ins still allowed; UiTask takes one off after each slide-in, and a value of 0 stops
     * scheduleRefresh from starting.
     */
    private int remainingCount;
    /**
     * Counts ads shown after the first; switchAd uses it minus one as the index of the outgoing
     * ad.
     */
    private int adIndex;
    private long refreshInterval;
    private Handler handler;
    private UiTask uiTask;
    private AdLoader errorInfo;
    private RefreshTask refreshTask;
    private boolean attached;
    private AdLoadListener adConfig;
    private NativeAdProxy currentAd;
    private NativeAdProxy nextAd;
    /**
     * View now on screen; package-visible so AnimationListener can swap it after a slide.
     */
    View currentView;

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before scheduling, since RefreshTask reposts itself only while this is true.
        this.attached = true;
        scheduleRefresh();
    }

    public void recycle() {
        // All steps share one try, so an exception from the first destroy skips the rest of the
        // cleanup.
        try {
            if (this.currentAd != null) {
                this.currentAd.destroy();
            }
            if (this.nextAd != null) {
                this.nextAd.destroy();
            }
            ContextHolder.getMainHandler().removeCallbacks(this.uiTask);
            this.handler.removeCallbacks(this.refreshTask);
            removeAllViews();
        } catch (Exception e) {
            Logger.error("SliderContainer", "recycle exception:", e);
        }
    }

    public void pauseRefresh() {
        // Only cancels queued tasks: a request already in flight can still reach showAd, whose
        // UiTask posts refreshTask again while remainingCount is above zero.
        this.handler.removeCallbacks(this.refreshTask);
        ContextHolder.getMainHandler().removeCallbacks(this.uiTask);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so that a RefreshTask already running on the background thread stops reposting
        // itself.
        this.attached = false;
        ContextHolder.getMainHandler().removeCallbacks(this.uiTask);
        this.handler.removeCallbacks(this.refreshTask);
    }

    private void scheduleRefresh() {
        this.handler.removeCallbacks(this.refreshTask);
        ContextHolder.getMainHandler().removeCallbacks(this.uiTask);
        // A count or interval of 0 turns rotation off; e.g. interval 30000 with count 3 puts the
        // first refresh 30 s after attaching.
        if (this.remainingCount == 0 || this.refreshInterval == 0) {
            return;
        }
        handler.postDelayed(refreshTask, refreshInterval);
    }

    private void requestAd() {
        try {
            NativeAdProxy proxy = PluginHelper.getInstance().createNativeAdProxy();
            Logger.debug("SliderContainer", "proxy build");
            // Without a plugin proxy the failure goes to the listener along with errorInfo;
            // exceptions below are only logged.
            if (proxy == null) {
                Logger.error("SliderContainer", "Load plugin failed!");
                this.adConfig.onAdLoadFailed(this.errorInfo);
                return;
            }
            // The callback keeps the proxy so it can show it or destroy it later.
            proxy.init(this.slotId, this.requestId, new AdRequestCallback(this, proxy));
            proxy.loadAd(buildAdRequest().toParams());
        } catch (Exception e) {
            Logger.error("SliderContainer", "requestBannerAd exception:", e);
        }
    }

    private void animateSwitch(View nextView) {
        // The first view appears without animation or listener, so switchAd does not run for it;
        // showAd sets currentAd itself in that case.
        if (this.currentView == null) {
            this.currentView = nextView;
            return;
        }
        int windowWidth = AndroidUtils.getScreenWidth(getContext());
        // Both views move together: the current one from its present offset to one screen width
        // left, the new one from one screen width right to 0, e.g. from 1080 to 0 on a
        // 1080-pixel-wide screen.
        ObjectAnimator translationOut = ObjectAnimator.ofFloat(this.currentView, "translationX", this.currentView.getTranslationX(), (float) (-windowWidth));
        ObjectAnimator translationIn = ObjectAnimator.ofFloat(nextView, "translationX", windowWidth, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationOut, translationIn);
        animatorSet.addListener(new AnimationListener(this, nextView));
        animatorSet.start();
    }

    final void switchAd() {
        try {
            if (this.currentAd != null) {
                // adIndex was already raised in showAd, so the outgoing ad gets the previous
                // index: the second ad makes adIndex 1 and recycles index 0.
                this.currentAd.recycleResourceForSliderAd(this.adIndex - 1);
            }
            this.currentAd = this.nextAd;
            this.nextAd = null;
        } catch (Exception e) {
            Logger.error("SliderContainer", "switchAd exception:", e);
        }
    }

    public void removeAdView(View adView) {
        removeView(adView);
        if (adView instanceof ViewGroup) {
            ((ViewGroup) adView).removeAllViews();
        }
    }

    // Any hidden or detached ancestor counts as covering the banner.
    private boolean isCoveredByOtherView() {
        ViewGroup parent;
        // A missing or non-ViewGroup parent, e.g. before the banner is added anywhere, counts as
        // covered.
        if (getParent() == null || !(getParent() instanceof ViewGroup)) {
            Logger.debug("SliderContainer", "parent is " + getParent() + ", but it supposed to be a view group");
            return true;
        }
        ViewGroup current = this;
        // Walks up until the parent is no longer a ViewGroup, checking only ancestors and not this
        // view itself.
        while (current.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) current.getParent();
            // An invisible, gone or detached ancestor hides the banner.
            if (parent.getVisibility() != View.VISIBLE || !parent.isAttachedToWindow()) {
                return true;
            }
            current = parent;
        }
        return false;
    }

    private boolean isVisibleOnScreen() {
        try {
            Logger.debug("SliderContainer", "checkVisibility in");
            // With the screen off the banner is not visible.
            if (!((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                Logger.debug("SliderContainer", "screen is closed");
                return false;
            }
            int[] location = new int[2];
            getLocationOnScreen(location);
            int width = getWidth();
            int height = getHeight();
            // Off screen when fully past the left or top edge, or starting beyond the right or
            // bottom edge; e.g. a 300-pixel-wide banner at x = -299 still shows one column and
            // passes, while at x = -300 it fails.
            if ((location[0] < 0 && Math.abs(location[0]) >= width) || ((location[1] < 0 && Math.abs(location[1]) >= height) || (location[0] > AndroidUtils.getScreenWidth(getContext()) || location[1] > AndroidUtils.getScreenHeight(getContext())))) {
                Logger.info("SliderContainer", String.format("invisible : location:x=%s, y=%s", Integer.valueOf(location[0]), Integer.valueOf(location[1])));
                return false;
            }
            if (isCoveredByOtherView()) {
                Logger.info("SliderContainer", "banner is covered by other view");
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error("SliderContainer", "checkVisibility e : ", e);
            // Any failure in the checks counts as not visible, so no ad is requested.
            return false;
        }
    }

    private AdRequest buildAdRequest() {
        AdRequest request = new AdRequest();
        request.upId = this.slotId;
        request.adCount = 1;
        return request;
    }

    private static HandlerThread refreshThread;

    /**
     * Requests go out on one shared background thread.
     */
    private static synchronized Handler newRefreshHandler() {
        // Created lazily and started once; synchronized so two containers built at the same time
        // cannot start two threads.
        if (refreshThread == null) {
            refreshThread = new HandlerThread("SliderContainer");
            refreshThread.start();
        }
        // Each container gets its own Handler on the one shared looper, so removeCallbacks in one
        // container drops only that container's tasks.
        return new Handler(refreshThread.getLooper());
    }

    /**
     * Rotates count more ads, one every refreshInterval ms, from the slot slotId; a failed request is
     * reported to listener with loader.
     */
    public BannerContainer(Context context, String slotId, String requestId, long refreshInterval, int count,
                           AdLoadListener listener, AdLoader loader) {
        super(context);
        this.slotId = slotId;
        this.requestId = requestId;
        this.refreshInterval = refreshInterval;
        this.remainingCount = count;
        this.adConfig = listener;
        this.errorInfo = loader;
        this.handler = newRefreshHandler();
        this.refreshTask = new RefreshTask();
        this.refreshTask.owner = this;
        this.uiTask = new UiTask();
        this.uiTask.owner = this;
    }

    /**
     * Shows the ad of the proxy ad: the first at once, later ones slide in on the main thread.
     */
    public void showAd(NativeAdProxy ad, View adView) {
        if (this.currentView == null) {
            this.currentAd = ad;
            addView(adView);
            animateSwitch(adView);
            return;
        }
        this.nextAd = ad;
        this.adIndex = this.adIndex + 1;
        // The single shared uiTask reads this view when it later runs on the main thread.
        this.uiTask.view = adView;
        ContextHolder.getMainHandler().post(this.uiTask);
    }

    private class RefreshTask implements Runnable {
        BannerContainer owner;

        public void run() {
            try {
                AndroidUtils.checkNotMainThread();
                Logger.debug("SliderContainer", "BackgroundUpdateRunnable in");
                if (owner.isVisibleOnScreen()) {
                    owner.requestAd();
                }
                // Drops any queued copy of this task, such as one posted by UiTask, so only one
                // stays pending after the repost below.
                owner.handler.removeCallbacks(this);
                // Repeats while attached regardless of remainingCount; an exception above skips
                // the repost and ends this chain until something posts the task again.
                if (owner.attached) {
                    owner.handler.postDelayed(this, owner.refreshInterval);
                } else {
                    Logger.info("SliderContainer", "View is detached, remove callback");
                }
            } catch (Exception e) {
            }
        }
    }

    private class UiTask implements Runnable {
        BannerContainer owner;
        private View view;

        public void run() {
            try {
                Logger.debug("SliderContainer", "UpdateUiRunnable in");
                if (AndroidUtils.isMainThread()) {
                    // Placed one screen width to the right before adding, where animateSwitch
                    // starts the slide-in, so it enters from off screen.
                    this.view.setTranslationX((float) AndroidUtils.getScreenWidth(owner.getContext()));
                    owner.addView(this.view);
                    Logger.debug("SliderContainer", "Has window focus : " + this.view.hasWindowFocus());
                    owner.animateSwitch(this.view);
                    owner.remainingCount = owner.remainingCount - 1;
                    Logger.debug("SliderContainer", "Current ad is " + owner.adIndex);
                }
            } catch (Exception exception) {
                Logger.error("SliderContainer", "Update ui exception : ", exception);
            } finally {
                // Runs even after an exception; e.g. with count 2, the first slide-in leaves 1 and
                // queues another refresh, and the second leaves 0 and queues none from here.
                if (owner.remainingCount > 0) {
                    owner.handler.postDelayed(owner.refreshTask, owner.refreshInterval);
                }
            }
        }
    }
}
