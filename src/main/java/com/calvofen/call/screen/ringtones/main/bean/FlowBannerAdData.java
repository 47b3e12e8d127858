/*
 * Wraps one AdHolder as a feed list entry of item type 5 whose ad object is an AdMob banner, a
 * MoPub banner or a MoPub native ad. expose() records one show stat and resumes FlowAdManager.
 * onClick() records a click only for ad type 2. release() destroys the wrapped ads and drops the
 * holder, so it must be the last call on the entry.
 */
package com.calvofen.call.screen.ringtones.main.bean;

import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;

public class FlowBannerAdData implements MultiItemEntity, FlowAdItem {

    private int mModuleId;

    private AdHolder ad;

    private boolean exposed;
    
    public FlowBannerAdData(int moduleId, AdHolder ad) {
        mModuleId = moduleId;
        this.ad = ad;
    }

    public AdHolder getAd() {
        return ad;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    /**
     * The exposed flag makes repeated calls for the same entry count as one show, and nothing ever
     * resets it.
     */
    public void expose() {
        if (!exposed) {
            exposed = true;
            AdStatTracker.recordShow(mModuleId, ad.moduleInfo);
            FlowAdManager.getInstance().resume();
        }
    }
    

    @Override
    public boolean isExposed() {
        return exposed;
    }

    @Override
    public void onClick() {
        // A missing moduleInfo maps to -1, so the click is not recorded.
        int adType = ad.moduleInfo != null ? ad.moduleInfo.getAdType() : -1;
        if (adType == 2) {
            AdStatTracker.recordClick(mModuleId, ad.moduleInfo);
        }
    }

    @Override
    public Object getAdObject() {
        // The first present ad wins, checked in this order: AdMob banner, then MoPub banner, then
        // MoPub native. If the holder has none of them, this logs and returns null.
        if (ad.hasAdMobBanner()) {
            return ad.adMobBanner;
        } else if (ad.hasMopubBanner()) {
            return ad.mopubBanner;
        } else if (ad.hasMopubNative()) {
            return ad.mopubNative;
        } else {
            Log.e("FlowBannerAdData", "getAdObject: with null");
        }
        return null;
    }

    @Override
    public void release() {
        // Every non-null ad of the three is destroyed, not just the one getAdObject would return.
        if (ad.adMobBanner != null) {
            ad.adMobBanner.destroy();
        }
        if (ad.mopubBanner != null) {
            ad.mopubBanner.destroy();
        }
        if (ad.mopubNative != null) {
            ad.mopubNative.destroy();
        }
        ad = null;
    }

    @Override
    public String toString() {
        return "FlowBannerAdData{" + "mModuleId=" + mModuleId + "adObject=" + (getAdObject() != null ? getAdObject().getClass().getCanonicalName() : "null") + "}";
    }
}
