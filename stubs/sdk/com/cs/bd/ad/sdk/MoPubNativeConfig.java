// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the renderer MoPub native ads are drawn with.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
    }
}
