// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the entry point the app loads ads through.
// A load asks the app's interceptor first and then answers "no ad" through the failure callback;
// only an ad a test hands in with offerAd is delivered.
package com.cs.bd.ad;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

public class AdSdkApi {

    private static final String TAG = "AdSdkApi";

    /** The SDK's error code for "no fill". */
    public static final int ERROR_NO_AD = 17;
    /** The SDK's error code for a load the app's interceptor refused. */
    public static final int ERROR_INTERCEPTED = 18;

    private static final SparseArray<AdModuleInfoBean> offeredAds = new SparseArray<>();

    /** Test hook: the next allowed load for adId delivers this ad instead of "no ad". */
    public static void offerAd(int adId, AdModuleInfoBean ad) {
        offeredAds.put(adId, ad);
    }

    public static void setSdkThreadPool(int size) {
        Log.i(TAG, "setSdkThreadPool " + size);
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        AdSdkManager.ILoadAdvertDataListener listener = params.getListener();
        BaseModuleDataItemBean item = new BaseModuleDataItemBean(params.getAdId());
        AdSdkManager.IAdControlInterceptor interceptor = params.getInterceptor();
        if (interceptor != null && !interceptor.isLoadAd(item)) {
            Log.i(TAG, "load " + params.getAdId() + " refused by the app's interceptor");
            listener.onAdFail(ERROR_INTERCEPTED);
            return;
        }
        AdModuleInfoBean ad = offeredAds.get(params.getAdId());
        if (ad == null) {
            Log.i(TAG, "load " + params.getAdId() + ": no ad");
            listener.onAdFail(ERROR_NO_AD);
            return;
        }
        offeredAds.remove(params.getAdId());
        Log.i(TAG, "load " + params.getAdId() + ": delivering the offered ad");
        listener.onAdInfoFinish(true, ad);
    }

    public static boolean isNoad(Context context) {
        return false;
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        Log.i(TAG, "show statistic module " + tab + " " + (wrapper != null ? wrapper.getAdObject() : null));
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        Log.i(TAG, "click statistic module " + tab + " " + (wrapper != null ? wrapper.getAdObject() : null));
    }

    public static void showAdvert(Context context, AdInfoBean adInfo, String tab, String remark) {
        Log.i(TAG, "show advert module " + tab + " " + (adInfo != null ? adInfo.getName() : null));
    }

    public static void clickAdvertWithDialog(Context context, AdInfoBean adInfo, String tab, String remark, boolean isShowDialog) {
        Log.i(TAG, "click advert module " + tab + " " + (adInfo != null ? adInfo.getName() : null));
    }
}
