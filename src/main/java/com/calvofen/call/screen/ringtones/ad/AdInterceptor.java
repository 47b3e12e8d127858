/*
 * Lets the ad SDK ask before it loads. A null item is always allowed; otherwise loading goes ahead
 * only when AdFrequencyChecker finds the shared frequency state not limited.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;

/**
 * 请求 ad 的拦截器
 */
public class AdInterceptor implements AdSdkManager.IAdControlInterceptor {

    AdFrequencyState frequencyState;

    public AdInterceptor(AdFrequencyState frequencyState) {
        this.frequencyState = frequencyState;
    }

    @Override
    public boolean isLoadAd(BaseModuleDataItemBean item) {
        return item == null || !AdFrequencyChecker.isLimited(frequencyState);
    }
}
