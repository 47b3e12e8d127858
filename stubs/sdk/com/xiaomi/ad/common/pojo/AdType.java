// Stand-in for the Xiaomi ad plugin's ad types (not served by any registry).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH, AD_BANNER, AD_STANDARD_NEWSFEED, AD_INTERSTITIAL
}
