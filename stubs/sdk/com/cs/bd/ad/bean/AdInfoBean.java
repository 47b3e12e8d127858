// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): one of the SDK's own ads.
package com.cs.bd.ad.bean;

public class AdInfoBean {

    private String name;
    private String icon;
    private String banner;
    private String bannerTitle;
    private String bannerDescribe;
    private String remdMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerDescribe() {
        return bannerDescribe;
    }

    public void setBannerDescribe(String bannerDescribe) {
        this.bannerDescribe = bannerDescribe;
    }

    public String getRemdMsg() {
        return remdMsg;
    }

    public void setRemdMsg(String remdMsg) {
        this.remdMsg = remdMsg;
    }
}
