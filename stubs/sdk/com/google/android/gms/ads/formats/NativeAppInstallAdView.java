// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): the frame of an app install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, whereas the SDK registers the view as the icon asset.
     */
    public void setIconView(View view) {
    }
}
