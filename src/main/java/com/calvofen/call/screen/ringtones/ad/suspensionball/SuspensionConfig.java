package com.calvofen.call.screen.ringtones.ad.suspensionball;

import github.hellocsl.a.a.a_2;
import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * Every setting has a reader that takes a fallback and a writer. Both must use the same key
 * string.
 */
@c(a = "abtest")
public interface SuspensionConfig {

    @d(a = "suspension_ad_active")
    boolean isSuspensionAdActive(boolean defaultValue);

    @a_2(a = "suspension_ad_active")
    void setSuspensionAdActive(boolean enable);

    @d(a = "suspension_ad_show_times_aday")
    int getAdShowTimesPerDay(int defaultValue);

    @a_2(a = "suspension_ad_show_times_aday")
    void setAdShowTimesPerDay(int times);

    @d(a = "suspension_ad_show_time_split")
    int getAdShowTimeSplit(int defaultValue);

    @a_2(a = "suspension_ad_show_time_split")
    void setAdShowTimeSplit(int times);

    @d(a = "request_mopub_ad")
    boolean isRequestMopubAd(boolean defaultValue);

    @a_2(a = "request_mopub_ad")
    boolean setRequestMopubAd(boolean enable);

    @d(a = "suspension_start_time")
    int getSuspensionStartTime(int defaultValue);

    @a_2(a = "suspension_start_time")
    void setSuspensionStartTime(int times);

    /**
     * Read by SuspensionAdManager.showAd: 1 picks the top window, 2 the left window, and any other
     * value defers to SuspensionAdLoader.layoutType.
     */
    @d(a = "suspension_ad_style")
    int getAdStyle(int defaultValue);

    @a_2(a = "suspension_ad_style")
    void setAdStyle(int type);

    @d(a = "suspension_ad_duration")
    int getAdDuration(int defaultValue);

    @a_2(a = "suspension_ad_duration")
    void setAdDuration(int days);
}
