/*
 * Declares the keys of the "rate_config" preferences file as annotated getter and setter pairs,
 * which ConfigProxyFactory.create turns into a working object. A getter and a setter on the same
 * key must agree on type, and a getter that takes an argument uses it as the default.
 */
package com.calvofen.call.screen.ringtones.rate;

import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

@PrefsFile("rate_config")
public interface RateConfig {

    @GetKey("enter_count")
    int getEnterCount(int def);

    @SetKey("enter_count")
    void setEnterCount(int count);

    @GetKey("has_rate")
    boolean isHasRate();

    @SetKey("has_rate")
    void setHasRate(boolean hasRate);

    @GetKey("trigger_enter_count")
    int getTriggerEnterCount(int def);

    @SetKey("trigger_enter_count")
    void setTriggerEnterCount(int count);

    /**
     * RateDialog writes this with System.currentTimeMillis when the user cancels the non-support
     * dialog.
     */
    @GetKey("last_rate_show_time")
    long getLastRateShowTime();

    @SetKey("last_rate_show_time")
    void setLastRateShowTime(long time);

    @GetKey("should_open_led")
    int getShouldOpenLed(int defaultValue);

    @SetKey("should_open_led")
    void setShouldOpenLed(int flag);

    @GetKey("should_open_screen")
    int getShouldOpenScreen(int defaultValue);

    @SetKey("should_open_screen")
    void setShouldOpenScreen(int flag);

    @SetKey("rate_trigger_mode")
    void setRateTriggerMode(int mode);

    @GetKey("rate_trigger_mode")
    int getRateTriggerMode(int def);

    @SetKey("rate_active")
    void setRateActive(boolean active);

    @GetKey("rate_active")
    boolean isRateActive();

    /**
     * RateDialog.show increments this on each showing that is not the support variant.
     */
    @GetKey("rate_show_count")
    int getRateShowCount(int def);

    @SetKey("rate_show_count")
    void setRateShowCount(int count);
}
