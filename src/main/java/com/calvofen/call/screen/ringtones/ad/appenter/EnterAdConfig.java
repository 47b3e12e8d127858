/*
 * Declares preference-backed accessors in the "abtest" file for the enter ad's on/off switch,
 * daily show times, show time split and a start time. Each getter takes a default value argument,
 * and EnterAdManager passes false for the switch.
 */
package com.calvofen.call.screen.ringtones.ad.appenter;

@github.hellocsl.prefs.PrefsFile("abtest")
public interface EnterAdConfig {

    @github.hellocsl.prefs.GetKey("enter_ad_active")
    boolean isEnterAdActive(boolean defValue);

    @github.hellocsl.prefs.SetKey("enter_ad_active")
    void setEnterAdActive(boolean active);

    @github.hellocsl.prefs.GetKey("enter_ad_show_times_aday")
    int getEnterAdShowTimesAday(int defValue);

    @github.hellocsl.prefs.SetKey("enter_ad_show_times_aday")
    void setEnterAdShowTimesAday(int times);

    @github.hellocsl.prefs.GetKey("enter_ad_show_time_split")
    int getEnterAdShowTimeSplit(int defValue);

    @github.hellocsl.prefs.SetKey("enter_ad_show_time_split")
    void setEnterAdShowTimeSplit(int hours);

    @github.hellocsl.prefs.GetKey("enter_start_time")
    int getEnterStartTime(int defValue);

    @github.hellocsl.prefs.SetKey("enter_start_time")
    void setEnterStartTime(int time);
}
