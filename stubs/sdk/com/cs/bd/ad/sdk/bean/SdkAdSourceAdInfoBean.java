// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the ads an outside network delivered.
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> adViewList = new ArrayList<>();

    public void addAdViewObj(SdkAdSourceAdWrapper wrapper) {
        adViewList.add(wrapper);
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
