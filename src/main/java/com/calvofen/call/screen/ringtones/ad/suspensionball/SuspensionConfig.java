/*
 * Gives typed access to the "abtest" preferences for the suspension ad, with an implementation
 * produced by ConfigProxyFactory.create. Each setting has a getter that takes the value to return
 * when the key is unset, and a setter that writes the same key.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

@PrefsFile("abtest")
public interface SuspensionConfig {

    @GetKey("suspension_ad_active")
    boolean isSuspensionAdActive(boolean defaultValue);

    @SetKey("suspension_ad_active")
    void setSuspensionAdActive(boolean enable);

    @GetKey("suspension_ad_show_times_aday")
    int getAdShowTimesPerDay(int defaultValue);

    @SetKey("suspension_ad_show_times_aday")
    void setAdShowTimesPerDay(int times);

    @GetKey("suspension_ad_show_time_split")
    int getAdShowTimeSplit(int defaultValue);

    @SetKey("suspension_ad_show_time_split")
    void setAdShowTimeSplit(int times);

    /**
     * Read by SuspensionAdManager.stop to decide whether to start a MoPub load.
     */
    @GetKey("request_mopub_ad")
    boolean isRequestMopubAd(boolean defaultValue);

    @SetKey("request_mopub_ad")
    boolean setRequestMopubAd(boolean enable);

    @GetKey("suspension_start_time")
    int getSuspensionStartTime(int defaultValue);

    @SetKey("suspension_start_time")
    void setSuspensionStartTime(int times);

    /**
     * In SuspensionAdManager.showAd, 1 selects the top window and 2 the left window; other values
     * defer to the loader's layout type.
     */
    @GetKey("suspension_ad_style")
    int getAdStyle(int defaultValue);

    @SetKey("suspension_ad_style")
    void setAdStyle(int type);

    @GetKey("suspension_ad_duration")
    int getAdDuration(int defaultValue);

    @SetKey("suspension_ad_duration")
    void setAdDuration(int days);
}
