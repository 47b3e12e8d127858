// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): a banner view. It loads nothing; a test may hand one to the ad SDK stand-in.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final AdSize adSize;

    public AdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Only removes child views here, whereas the SDK's destroy also frees the loaded ad.
     */
    public void destroy() {
        removeAllViews();
    }
}
