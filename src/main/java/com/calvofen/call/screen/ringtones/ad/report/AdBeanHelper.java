package com.calvofen.call.screen.ringtones.ad.report;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

/**
 * Helper class for extracting ad data from AdModuleInfoBean.
 * <p>
 * Provides methods to extract SdkAdSourceAdWrapper, AdInfoBean,
 * and ad objects from the bean structures.
 */
public class AdBeanHelper {

    /**
     * Gets the underlying ad object from the first ad source wrapper
     * in the ad module bean.
     *
     * @param adModuleInfoBean The ad module bean
     * @return The ad SDK object, or null
     */
    public static Object getWrapperObject(AdModuleInfoBean adModuleInfoBean) {
        // A null bean gives null.
        if (adModuleInfoBean != null) {
            adModuleInfoBean.getModuleDataItemBean().getOnlineAdvType();
            SdkAdSourceAdWrapper wrapper = AdBeanHelper.getFirstWrapper(adModuleInfoBean);
            if (wrapper != null) {
                return wrapper.getAdObject();
            }
        }
        return null;
    }

    /**
     * Gets the first SdkAdSourceAdWrapper from the ad module bean.
     *
     * @param adModuleInfoBean The ad module bean
     * @return The SdkAdSourceAdWrapper, or null
     */
    public static SdkAdSourceAdWrapper getFirstWrapper(AdModuleInfoBean adModuleInfoBean) {
        // The bean must be non-null because it is dereferenced without a check. recordShow and
        // recordClick check it first.
        SdkAdSourceAdInfoBean sdkAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
        if (sdkAdInfoBean != null) {
            List<SdkAdSourceAdWrapper> wrapperList = sdkAdInfoBean.getAdViewList();
            // Only the first wrapper is used. A null or empty list gives null.
            if (wrapperList != null && !wrapperList.isEmpty()) {
                return wrapperList.get(0);
            }
        }
        return null;
    }

    /**
     * Gets the first AdInfoBean from the ad module bean.
     *
     * @param adModuleInfoBean The ad module bean
     * @return The AdInfoBean, or null
     */
    public static AdInfoBean getFirstAdInfo(AdModuleInfoBean adModuleInfoBean) {
        // Same precondition as getFirstWrapper: the bean must be non-null. Only the first entry is
        // used, and a null or empty list gives null.
        List<AdInfoBean> adInfoList = adModuleInfoBean.getAdInfoList();
        if (adInfoList != null && !adInfoList.isEmpty()) {
            return adInfoList.get(0);
        }
        return null;
    }
}
