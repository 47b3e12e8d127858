// Stand-in for the Xiaomi ad plugin (not served by any registry): the plugin counts as loaded, and every
// proxy it creates answers "no ad" unless a test hands it an ad view with setPendingAd.
package com.xiaomi.ad.common;

import android.view.View;

import com.xiaomi.ad.proxy.NativeAdProxy;

public class PluginHelper {
    private static final PluginHelper INSTANCE = new PluginHelper();

    private View pendingAd;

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

    public synchronized View takePendingAd() {
        View ad = pendingAd;
        pendingAd = null;
        return ad;
    }
}
