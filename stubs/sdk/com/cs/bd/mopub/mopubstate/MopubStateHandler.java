// Stand-in for the cs ad SDK MoPub module (com.cs.bd.mopub, not served by any registry): what a CsMopubView tells about its screen, window and activity, so the banner refreshes only while seen.
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

public interface MopubStateHandler {
    void onCreate();

    void onActivityResume();

    void onActivityPause();

    void onHomeKeyPressed();

    void onReattachedToWindow();

    void onDetachedFromWindow();

    void onScreenOn();

    void onScreenOff();

    void setMopubView(MoPubView mopubView);

    void onDestroy();
}
