/*
 * Wraps one AdHolder as a feed list entry of item type 2 whose ad object is either fbNativeAd or
 * csAdInfo. expose() records one show stat and resumes FlowAdManager. onClick() records a click
 * only for ad type 2. Unlike the other ad entries, the module id can also be read back.
 */
package com.calvofen.call.screen.ringtones.main.bean;

import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;

public class FlowNativeAdData implements MultiItemEntity, FlowAdItem {

    private int moduleId;

    private AdHolder ad;

    private boolean exposed;

    public FlowNativeAdData(int moduleId, AdHolder ad) {
        this.moduleId = moduleId;
        this.ad = ad;
    }

    public int getModuleId() {
        return moduleId;
    }
    
    public AdHolder getAd() {
        return ad;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * The exposed flag makes repeated calls for the same entry count as one show, and nothing ever
     * resets it.
     */
    public void expose() {
        if (!exposed) {
            exposed = true;
            AdStatTracker.recordShow(moduleId, ad.moduleInfo);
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
            AdStatTracker.recordClick(moduleId, ad.moduleInfo);
        }
    }

    @Override
    public Object getAdObject() {
        // fbNativeAd takes priority over csAdInfo. If the holder has neither, this logs and
        // returns null.
        if (ad.hasFbNativeAd()) {
            return ad.fbNativeAd;
        } else if (ad.hasCsAdInfo()) {
            return ad.csAdInfo;
        } else {
            Log.e("FlowNativeAdData", "getAdObject: with null");
        }
        return null;
    }

    @Override
    public void release() {
        // Only the holder reference is dropped, with no destroy call on either ad. After this, the
        // other methods cannot be used.
        ad = null;
    }

    @Override
    public String toString() {
        return "FlowNativeAdData{" + "mModuleId=" + moduleId + "adObject=" + (getAdObject() != null ? getAdObject().getClass().getCanonicalName() : "null") + "}";
    }
}
