// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, not served by any registry): a full-screen ad. The stand-in has nothing to show and only logs the call.
package com.google.android.gms.ads;

import android.util.Log;

public final class InterstitialAd {

    /**
     * Only logs, whereas the SDK shows the loaded ad.
     */
    public void show() {
        Log.i("InterstitialAd", "show");
    }
}
