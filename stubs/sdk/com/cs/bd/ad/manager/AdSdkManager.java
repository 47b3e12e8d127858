// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the listener and interceptor types of a load.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isCache, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object adViewObj);

        void onAdClicked(Object adViewObj);

        void onAdClosed(Object adViewObj);
    }

    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean);
    }
}
