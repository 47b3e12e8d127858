// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the result of a load, as the listener receives it.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {

    /** 2 means an ad of an outside network (SdkAdSourceAdInfoBean), any other value the SDK's own ads (AdInfoBean). */
    private int adType;
    private BaseModuleDataItemBean moduleDataItemBean;
    private SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;
    private List<AdInfoBean> adInfoList;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public void setModuleDataItemBean(BaseModuleDataItemBean moduleDataItemBean) {
        this.moduleDataItemBean = moduleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAdSourceAdInfoBean;
    }

    public void setSdkAdSourceAdInfoBean(SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean) {
        this.sdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(List<AdInfoBean> adInfoList) {
        this.adInfoList = adInfoList;
    }
}
