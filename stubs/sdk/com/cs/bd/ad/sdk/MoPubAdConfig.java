// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the MoPub settings of a load.
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        return this;
    }
}
