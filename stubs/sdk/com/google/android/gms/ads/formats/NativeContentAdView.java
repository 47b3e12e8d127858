// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): the frame of a content ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, whereas the SDK registers the view as the logo asset.
     */
    public void setLogoView(View view) {
    }
}
