package com.calvofen.call.screen.ringtones.ad.home;

import github.hellocsl.a.a.a_2;
import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * Instances come from ConfigProxyFactory.create in HomeAdManager. Each getter and setter pair uses
 * the same key.
 */
@c(a = "abtest")
public interface HomeAdConfig {
    /**
     * Callers pass their own fallbacks: 6966 for the module id, 5 for shows per day, and 60 for
     * the split and start time.
     */
    @d(a = "home_ad_module_id")
    int getAdModuleId(int defaultValue);
    @a_2(a = "home_ad_module_id")
    void setAdModuleId(int adModuleId);

    @d(a = "home_fbad_click_mode")
    int getFbAdClickMode(int defaultValue);
    @a_2(a = "home_fbad_click_mode")
    void setFbAdClickMode(int fbAdClickMode);

    @d(a = "home_ad_start_time")
    int getStartTime(int defaultValue);
    @a_2(a = "home_ad_start_time")
    void setStartTime(int startTime);

    @d(a = "home_ad_show_time_split")
    int getShowTimeSplit(int defaultValue);
    @a_2(a = "home_ad_show_time_split")
    void setShowTimeSplit(int showTimeSplit);

    @d(a = "home_ad_show_times_aday")
    int getShowTimesPerDay(int defaultValue);
    @a_2(a = "home_ad_show_times_aday")
    void setShowTimesPerDay(int showTimesPerDay);

    @d(a = "home_ad_active")
    boolean isAdActive(boolean defaultValue);
    @a_2(a = "home_ad_active")
    void setAdActive(boolean active);

    /**
     * The trigger times take no fallback. isInTimeWindow reads them as "HH:mm", and an empty value
     * means no bound.
     */
    @d(a = "home_ad_start_trigger_time")
    String getStartTriggerTime();
    @a_2(a = "home_ad_start_trigger_time")
    void setStartTriggerTime(String startTriggerTime);

    @d(a = "home_ad_end_trigger_time")
    String getEndTriggerTime();
    @a_2(a = "home_ad_end_trigger_time")
    void setEndTriggerTime(String endTriggerTime);

}
