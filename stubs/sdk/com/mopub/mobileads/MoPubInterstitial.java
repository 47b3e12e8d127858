// Stand-in for the MoPub SDK (com.mopub, not served by any registry): a full-screen ad. The stand-in has nothing to show and only logs the call.
package com.mopub.mobileads;

import android.util.Log;

public class MoPubInterstitial {

    /**
     * Always false here, whereas the SDK shows a loaded ad and then returns true.
     */
    public boolean show() {
        Log.i("MoPubInterstitial", "show");
        return false;
    }
}
