// Stand-in for the Xiaomi ad plugin (not served by any registry): the plugin counts as loaded, and every
// proxy it creates answers "no ad" unless a test hands it an ad view with setPendingAd (or silences it with
// setSilent, as a server that never replies).
package com.xiaomi.ad.common;

import android.view.View;

import com.xiaomi.ad.proxy.NativeAdProxy;

public class PluginHelper {
    private static final PluginHelper INSTANCE = new PluginHelper();

    private View pendingAd;
    private boolean silent;

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPluginLoaded() {
        return true;
    }

    public NativeAdProxy createNativeAdProxy() {
        return new NativeAdProxy(this);
    }

    /** Test hook: the next load of any proxy delivers this view once. */
    public synchronized void setPendingAd(View adView) {
        pendingAd = adView;
    }

    /** Test hook: while set, loads get no answer at all. */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    public synchronized boolean isSilent() {
        return silent;
    }

    public synchronized View takePendingAd() {
        View ad = pendingAd;
        pendingAd = null;
        return ad;
    }
}
