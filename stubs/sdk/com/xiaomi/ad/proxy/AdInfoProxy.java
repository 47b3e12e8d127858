// Stand-in for the Xiaomi ad plugin's result callback (not served by any registry).
package com.xiaomi.ad.proxy;

import android.view.View;

public interface AdInfoProxy {
    void onAdLoaded(View adView);

    void onAdFailed(String error);
}
