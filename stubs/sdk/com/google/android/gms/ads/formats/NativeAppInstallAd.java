// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): an app install native ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    private final Image icon;

    /**
     * Public here, whereas the SDK's class is abstract and made only by the SDK.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon, List<Image> images) {
        super(headline, body, callToAction, images);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }
}
