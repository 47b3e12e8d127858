// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): a content native ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    private final Image logo;

    /**
     * Public here, whereas the SDK's class is abstract and made only by the SDK.
     */
    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image logo, List<Image> images) {
        super(headline, body, callToAction, images);
        this.logo = logo;
    }

    public Image getLogo() {
        return logo;
    }
}
