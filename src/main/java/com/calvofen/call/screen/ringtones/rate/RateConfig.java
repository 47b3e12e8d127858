package com.calvofen.call.screen.ringtones.rate;

import github.hellocsl.a.a.a_2;
import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * Values are stored under "rate_config". Each getter and its setter share one key string, so
 * changing one side's key separates it from the stored value. RateDialog passes 0 for the show
 * count.
 */
@c(a = "rate_config")
public interface RateConfig {

    @d(a = "enter_count")
    int getEnterCount(int def);

    @a_2(a = "enter_count")
    void setEnterCount(int count);

    @d(a = "has_rate")
    boolean isHasRate();

    @a_2(a = "has_rate")
    void setHasRate(boolean hasRate);

    @d(a = "trigger_enter_count")
    int getTriggerEnterCount(int def);

    @a_2(a = "trigger_enter_count")
    void setTriggerEnterCount(int count);

    @d(a = "last_rate_show_time")
    long getLastRateShowTime();

    @a_2(a = "last_rate_show_time")
    void setLastRateShowTime(long time);

    @d(a = "should_open_led")
    int getShouldOpenLed(int defaultValue);

    @a_2(a = "should_open_led")
    void setShouldOpenLed(int flag);

    @d(a = "should_open_screen")
    int getShouldOpenScreen(int defaultValue);

    @a_2(a = "should_open_screen")
    void setShouldOpenScreen(int flag);

    @a_2(a = "rate_trigger_mode")
    void setRateTriggerMode(int mode);

    @d(a = "rate_trigger_mode")
    int getRateTriggerMode(int def);

    @a_2(a = "rate_active")
    void setRateActive(boolean active);

    @d(a = "rate_active")
    boolean isRateActive();

    @d(a = "rate_show_count")
    int getRateShowCount(int def);

    @a_2(a = "rate_show_count")
    void setRateShowCount(int count);
}
