/*
 * Receives the load result for one plugin ad proxy on behalf of a BannerContainer. A loaded view
 * goes with its proxy to the container's showAd; a failure is logged and that proxy is destroyed,
 * and the container is not told.
 */
package com.miui.zeus.mimo.sdk.banner;

import android.view.View;

import com.miui.zeus.logger.Logger;
import com.xiaomi.ad.proxy.AdInfoProxy;
import com.xiaomi.ad.proxy.NativeAdProxy;

class AdRequestCallback implements AdInfoProxy {

    final BannerContainer container;
    final NativeAdProxy ad;

    AdRequestCallback(BannerContainer container, NativeAdProxy ad) {
        this.container = container;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(View adView) {
        container.showAd(ad, adView);
    }

    @Override
    public void onAdFailed(String error) {
        Logger.debug("SliderContainer", "request failed: " + error);
        ad.destroy();
    }
}
