// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads; the served 5.1.0 lacks the 4.x members the app calls): a full-screen ad. The stand-in has nothing to show and only logs the call.
package com.facebook.ads;

import android.util.Log;

public class InterstitialAd {

    /**
     * Always false here, whereas the SDK shows a loaded ad and then returns true.
     */
    public boolean show() {
        Log.i("InterstitialAd", "show");
        return false;
    }
}
