package com.calvofen.call.screen.ringtones.ad.unlock;

/**
 * Unlock (screen-on) ad switches from the A/B config (infos_324). Each getter and setter pair uses
 * the same key.
 */
@github.hellocsl.prefs.PrefsFile("abtest")
public interface ScreenOnAdConfig {

    @github.hellocsl.prefs.GetKey("screen_on_ad_module_id")
    int getAdModuleId(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_module_id")
    void setAdModuleId(int moduleId);

    @github.hellocsl.prefs.GetKey("screen_on_ad_active")
    boolean isEnabled(boolean defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_active")
    void setEnabled(boolean enabled);

    @github.hellocsl.prefs.GetKey("screen_on_ad_show_times")
    int getShowTimes(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_show_times")
    void setShowTimes(int times);

    @github.hellocsl.prefs.GetKey("screen_on_ad_split_time")
    int getSplitTime(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_split_time")
    void setSplitTime(int minutes);

    @github.hellocsl.prefs.GetKey("screen_on_ad_start_show_time")
    int getStartShowTime(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_start_show_time")
    void setStartShowTime(int minutes);

    /**
     * Clickable area of a Facebook ad: 0 every view, 1 not the content area, 2 or more the button
     * only.
     */
    @github.hellocsl.prefs.GetKey("screen_on_fb_native_area")
    int getFbNativeArea(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_fb_native_area")
    void setFbNativeArea(int area);

    /**
     * Seconds the screen must have been off before the next unlock may bring an ad.
     */
    @github.hellocsl.prefs.GetKey("screen_on_ad_no_show")
    int getAdNoShow(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_ad_no_show")
    void setAdNoShow(int seconds);

    /**
     * Percentage of close attempts (Home or Back key) that leave the ad on screen.
     */
    @github.hellocsl.prefs.GetKey("screen_on_non_destroy_ratio")
    int getNonDestroyRatio(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_non_destroy_ratio")
    void setNonDestroyRatio(int ratio);

    /**
     * Which key the ratio applies to: 1 the Home key, 2 the Back key, any other value both.
     */
    @github.hellocsl.prefs.GetKey("screen_on_non_destroy_method")
    int getNonDestroyMethod(int defValue);

    @github.hellocsl.prefs.SetKey("screen_on_non_destroy_method")
    void setNonDestroyMethod(int method);
}
