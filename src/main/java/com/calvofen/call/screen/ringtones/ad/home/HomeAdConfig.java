/*
 * Declares typed accessors over the "abtest" preferences file for the home ad: module id, click
 * mode, first-show delay, show interval, daily show cap, an on/off switch and a start and end
 * trigger time. Each int or boolean getter takes the value to return when the key is absent. The
 * two trigger-time strings take no default, and HomeAdManager treats an empty value as no bound.
 * HomeAdManager gets its instance from ConfigProxyFactory.create.
 */
package com.calvofen.call.screen.ringtones.ad.home;

import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

@PrefsFile("abtest")
public interface HomeAdConfig {
    @GetKey("home_ad_module_id")
    int getAdModuleId(int defaultValue);
    @SetKey("home_ad_module_id")
    void setAdModuleId(int adModuleId);

    @GetKey("home_fbad_click_mode")
    int getFbAdClickMode(int defaultValue);
    @SetKey("home_fbad_click_mode")
    void setFbAdClickMode(int fbAdClickMode);

    @GetKey("home_ad_start_time")
    int getStartTime(int defaultValue);
    @SetKey("home_ad_start_time")
    void setStartTime(int startTime);

    @GetKey("home_ad_show_time_split")
    int getShowTimeSplit(int defaultValue);
    @SetKey("home_ad_show_time_split")
    void setShowTimeSplit(int showTimeSplit);

    @GetKey("home_ad_show_times_aday")
    int getShowTimesPerDay(int defaultValue);
    @SetKey("home_ad_show_times_aday")
    void setShowTimesPerDay(int showTimesPerDay);

    @GetKey("home_ad_active")
    boolean isAdActive(boolean defaultValue);
    @SetKey("home_ad_active")
    void setAdActive(boolean active);

    /**
     * HomeAdManager splits this on ":" into hour and minute; a value that fails to parse is logged
     * and that bound is skipped.
     */
    @GetKey("home_ad_start_trigger_time")
    String getStartTriggerTime();
    @SetKey("home_ad_start_trigger_time")
    void setStartTriggerTime(String startTriggerTime);

    @GetKey("home_ad_end_trigger_time")
    String getEndTriggerTime();
    @SetKey("home_ad_end_trigger_time")
    void setEndTriggerTime(String endTriggerTime);

}
