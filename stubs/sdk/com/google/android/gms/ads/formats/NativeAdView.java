// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): the frame an AdMob native ad is registered with. The stand-in tracks no clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    /**
     * Keeps nothing here, whereas the SDK ties the ad to this view for impressions and clicks.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
