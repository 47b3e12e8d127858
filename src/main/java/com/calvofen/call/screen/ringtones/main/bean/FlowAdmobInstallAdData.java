/*
 * Wraps one AdHolder as a feed list entry of item type 3 that exposes its native install ad.
 * expose() records one show stat and resumes FlowAdManager. onClick() records a click only for ad
 * type 2. release() destroys the install ad and drops the holder, so it must be the last call on
 * the entry.
 */
package com.calvofen.call.screen.ringtones.main.bean;

import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;

public class FlowAdmobInstallAdData implements MultiItemEntity, FlowAdItem {

    private int mModuleId;

    private AdHolder ad;

    private boolean exposed;
    
    public FlowAdmobInstallAdData(int moduleId, AdHolder ad) {
        mModuleId = moduleId;
        this.ad = ad;
    }

    public AdHolder getAd() {
        return ad;
    }

    @Override
    public int getItemType() {
        return 3;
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
        // When the holder has no install ad, this logs and returns null, and toString checks for
        // that null.
        if (ad.hasInstallAd()) {
            return ad.nativeInstallAd;
        } else {
            Log.e("FlowBannerAdData", "getAdObject: with null");
        }
        return null;
    }

    @Override
    public void release() {
        if (ad.nativeInstallAd != null) {
            ad.nativeInstallAd.destroy();
        }
        ad = null;
    }

    @Override
    public String toString() {
        return "FlowAdmobNativeAdData{" + "mModuleId=" + mModuleId + "adObject=" + (getAdObject() != null ? getAdObject().getClass().getCanonicalName() : "null") + "}";
    }
}
