package com.calvofen.call.screen.ringtones.ad.setting;

/**
 * Settings-page ad switches from the A/B config (infos_454). Each getter and setter pair uses the
 * same key.
 */
@github.hellocsl.prefs.PrefsFile("abtest")
public interface SettingAdConfig {

    @github.hellocsl.prefs.GetKey("setting_ad_active")
    boolean isEnabled(boolean defValue);

    @github.hellocsl.prefs.SetKey("setting_ad_active")
    void setEnabled(boolean enabled);

    @github.hellocsl.prefs.GetKey("setting_ad_show_times")
    int getShowTimes(int defValue);

    @github.hellocsl.prefs.SetKey("setting_ad_show_times")
    void setShowTimes(int times);

    @github.hellocsl.prefs.GetKey("setting_ad_split_time")
    int getSplitTime(int defValue);

    @github.hellocsl.prefs.SetKey("setting_ad_split_time")
    void setSplitTime(int minutes);
}
