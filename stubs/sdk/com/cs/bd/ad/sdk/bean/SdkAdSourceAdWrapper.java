// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): one ad object of an outside network.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final Object adObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
