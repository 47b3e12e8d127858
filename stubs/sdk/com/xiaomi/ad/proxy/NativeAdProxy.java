// Stand-in for the Xiaomi ad plugin's native ad proxy (not served by any registry): a load answers
// through the init callback, "no ad" unless PluginHelper was handed an ad view by a test.
package com.xiaomi.ad.proxy;

import android.view.View;

import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdError;

public class NativeAdProxy {
    private final PluginHelper helper;
    private AdInfoProxy callback;
    private boolean destroyed;

    public NativeAdProxy(PluginHelper helper) {
        this.helper = helper;
    }

    public void init(String tagId, String configKey, AdInfoProxy callback) {
        this.callback = callback;
    }

    public void loadAd(String params) {
        View ad = helper.takePendingAd();
        if (destroyed || callback == null || helper.isSilent()) {
            return;
        }
        if (ad == null) {
            callback.onAdFailed(AdError.ERROR_NO_AD.name());
        } else {
            callback.onAdLoaded(ad);
        }
    }

    public void recycleResourceForSliderAd(int index) {
    }

    public void destroy() {
        destroyed = true;
        callback = null;
    }
}
