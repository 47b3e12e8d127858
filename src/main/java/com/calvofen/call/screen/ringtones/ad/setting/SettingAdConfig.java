package com.calvofen.call.screen.ringtones.ad.setting;

/**
 * Settings-page ad switches from the A/B config (infos_454). Each getter and setter pair uses the
 * same key.
 */
@github.hellocsl.a.a.c(a = "abtest")
public interface SettingAdConfig {

    @github.hellocsl.a.a.d(a = "setting_ad_active")
    boolean isEnabled(boolean defValue);

    @github.hellocsl.a.a.a_2(a = "setting_ad_active")
    void setEnabled(boolean enabled);

    @github.hellocsl.a.a.d(a = "setting_ad_show_times")
    int getShowTimes(int defValue);

    @github.hellocsl.a.a.a_2(a = "setting_ad_show_times")
    void setShowTimes(int times);

    @github.hellocsl.a.a.d(a = "setting_ad_split_time")
    int getSplitTime(int defValue);

    @github.hellocsl.a.a.a_2(a = "setting_ad_split_time")
    void setSplitTime(int minutes);
}
