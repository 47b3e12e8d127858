package com.calvofen.call.screen.ringtones.led;

import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

/**
 * AppConfigManager filters change events by these same literal key strings. Renaming a key here
 * means renaming it there too.
 */
@PrefsFile("app_config")
public interface AppConfig {

    @SetKey("is_theme_ringtone_on")
    void setThemeRingtoneOn(boolean on);

    @GetKey("is_theme_ringtone_on")
    boolean isThemeRingtoneOn();

    @SetKey("is_call_screen_on")
    void setCallScreenOn(boolean on);

    @GetKey("is_call_screen_on")
    boolean isCallScreenOn();

    @SetKey("is_call_led_on")
    void setCallLedOn(boolean on);

    @GetKey("is_call_led_on")
    boolean isCallLedOn();

    @SetKey("selected_screen_video")
    void setSelectedScreenVideo(String id);

    @GetKey("selected_screen_video")
    String getSelectedScreenVideo(String def);

    /**
     * Read by CampaignGuide.addChannel to decide whether to request the guide again.
     */
    @GetKey("has_shown_led_guide")
    boolean isHasShownLedGuide();

    @SetKey("has_shown_led_guide")
    void setHasShownLedGuide(boolean shown);

    @SetKey("should_show_led_guide")
    void setShouldShowLedGuide(boolean on);

    /**
     * The manager always passes false, so an unset value reads as off.
     */
    @GetKey("should_show_led_guide")
    boolean getShouldShowLedGuide(boolean def);

    @SetKey("check_permission_and_open")
    void setCheckPermissionAndOpen(boolean on);

    @GetKey("check_permission_and_open")
    boolean isCheckPermissionAndOpen();

    @SetKey("show_ugc_introduce")
    void setShowUgcIntroduce(boolean show);

    @GetKey("show_ugc_introduce")
    boolean isShowUgcIntroduce();

    /**
     * Written when the call screen is turned on in settings.
     */
    @SetKey("screen_enabled_before")
    void setScreenEnabledBefore(boolean enabled);

    /**
     * MainActivity shows the "call screen is on" toast once while this is set.
     */
    @GetKey("show_led_opened_tip")
    boolean shouldShowLedOpenedTip();

    @SetKey("show_led_opened_tip")
    void setShowLedOpenedTip(boolean show);

    /**
     * The flow ads and the campaign guide stay off while this is set.
     */
    @GetKey("is_ad_removed")
    boolean isAdRemoved();

}
