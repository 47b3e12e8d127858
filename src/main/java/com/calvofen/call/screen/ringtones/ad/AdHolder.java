/*
 * Wraps one loaded ad and records when it was built. fromModule sets rawAd and at most one typed
 * field matching its runtime class, plus an integer adKind code. Callers then use the typed field
 * or the has-methods to choose a rendering path, and isExpired to drop stale holders.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.calvofen.call.screen.ringtones.ad.report.AdBeanHelper;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class AdHolder {

    public AdModuleInfoBean moduleInfo;

    /**
     * Kind code set by fromModule: 2 for csAdInfo and 1 or 3 to 12 for the wrapped types. It stays
     * 0 when no type matched.
     */
    public int adKind;

    /**
     * The same object as whichever typed field is set. It can be non-null while every typed field
     * is null.
     */
    public Object rawAd = null;

    public NativeAd fbNativeAd = null;

    public AdInfoBean csAdInfo = null;

    public NativeContentAd nativeContentAd = null;

    public NativeAppInstallAd nativeInstallAd = null;

    public InterstitialAd adMobInterstitial = null;

    public AdView adMobBanner = null;

    public com.mopub.nativeads.NativeAd mopubNative = null;

    public MoPubView mopubBanner = null;

    public CsMopubView csMopubBanner = null;

    public MoPubInterstitial mopubInterstitial = null;

    public com.facebook.ads.InterstitialAd fbInterstitial = null;

    public com.facebook.ads.AdView fbBanner = null;

    /**
     * When fromModule built this holder.
     */
    public long loadTime;

    /**
     * True once the ad has been held longer than its kind may be shown (AdStatTracker's interval).
     */
    public boolean isExpired() {
        // Example: if the interval for this holder is 3600000 ms, a holder built at time t is
        // expired from t+3600000 on. A holder made with new rather than fromModule has loadTime 0,
        // so its age counts from the epoch.
        return System.currentTimeMillis() - loadTime >= AdStatTracker.getIntervalForData(this);
    }

    public boolean hasCsAdInfo() {
        return csAdInfo != null;
    }

    public boolean hasFbNativeAd() {
        return fbNativeAd != null;
    }

    public boolean hasContentAd() {
        return nativeContentAd != null;
    }

    public boolean hasInstallAd() {
        return nativeInstallAd != null;
    }


    public boolean hasAdMobBanner() {
        return adMobBanner != null;
    }

    public boolean hasMopubNative() {
        return mopubNative != null;
    }

    public boolean hasMopubBanner() {
        return mopubBanner != null;
    }

    public boolean hasCsMopubBanner() {
        return csMopubBanner != null;
    }

    public static AdHolder fromModule(AdModuleInfoBean moduleInfo) {
        AdHolder adHolder = new AdHolder();
        adHolder.moduleInfo = moduleInfo;
        // Stamped before the ad is unpacked; isExpired measures from this time.
        adHolder.loadTime = System.currentTimeMillis();
        // Any ad type other than 2 is treated as ad-info data. adKind becomes 2 even when
        // getFirstAdInfo returns null.
        if (moduleInfo.getAdType() != 2) {
            adHolder.rawAd = adHolder.csAdInfo = AdBeanHelper.getFirstAdInfo(moduleInfo);
            adHolder.adKind = 2;
        } else {
            adHolder.rawAd = AdBeanHelper.getWrapperObject(moduleInfo);
            // A null wrapper object leaves every typed field null and adKind at 0.
            if (adHolder.rawAd != null) {
                // The instanceof checks run in this order and the first match wins, so a class
                // that fits two branches gets the earlier kind.
                if (adHolder.rawAd instanceof NativeAppInstallAd) {
                    adHolder.adKind = 9;
                    adHolder.nativeInstallAd = (NativeAppInstallAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof NativeContentAd) {
                    adHolder.adKind = 8;
                    adHolder.nativeContentAd = (NativeContentAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof InterstitialAd) {
                    adHolder.adKind = 3;
                    adHolder.adMobInterstitial = (InterstitialAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof NativeAd) {
                    adHolder.adKind = 1;
                    adHolder.fbNativeAd = (NativeAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof com.mopub.nativeads.NativeAd) {
                    adHolder.adKind = 5;
                    adHolder.mopubNative = (com.mopub.nativeads.NativeAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof com.facebook.ads.InterstitialAd) {
                    adHolder.adKind = 7;
                    adHolder.fbInterstitial = (com.facebook.ads.InterstitialAd) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof MoPubView) {
                    adHolder.adKind = 4;
                    adHolder.mopubBanner = (MoPubView) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof com.facebook.ads.AdView) {
                    adHolder.adKind = 11;
                    adHolder.fbBanner = (com.facebook.ads.AdView) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof AdView) {
                    adHolder.adKind = 10;
                    adHolder.adMobBanner = (AdView) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof MoPubInterstitial) {
                    adHolder.adKind = 6;
                    adHolder.mopubInterstitial = (MoPubInterstitial) adHolder.rawAd;
                } else if (adHolder.rawAd instanceof CsMopubView) {
                    // CsMopubView is checked last. Any other class leaves only rawAd set, with
                    // adKind 0.
                    adHolder.adKind = 12;
                    adHolder.csMopubBanner = (CsMopubView) adHolder.rawAd;
                }
            }
        }
        return adHolder;
    }
}
