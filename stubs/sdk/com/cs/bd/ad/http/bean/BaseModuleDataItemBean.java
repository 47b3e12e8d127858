// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the module a load is made for.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {

    public BaseModuleDataItemBean(int moduleId) {
    }

    /** The network the module is served from; the stand-in serves none. */
    public int getOnlineAdvType() {
        return 0;
    }
}
