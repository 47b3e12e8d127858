// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): the common base of AdMob native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Empty here, whereas the SDK's destroy frees the ad's resources.
     */
    public void destroy() {
    }
}
