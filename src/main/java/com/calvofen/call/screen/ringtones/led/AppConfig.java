package com.calvofen.call.screen.ringtones.led;

import github.hellocsl.a.a.a_2;
import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * AppConfigManager filters change events by these same literal key strings. Renaming a key here
 * means renaming it there too.
 */
@c(a = "app_config")
public interface AppConfig {

    @a_2(a = "is_theme_ringtone_on")
    void setThemeRingtoneOn(boolean on);

    @d(a = "is_theme_ringtone_on")
    boolean isThemeRingtoneOn();

    @a_2(a = "is_call_screen_on")
    void setCallScreenOn(boolean on);

    @d(a = "is_call_screen_on")
    boolean isCallScreenOn();

    @a_2(a = "is_call_led_on")
    void setCallLedOn(boolean on);

    @d(a = "is_call_led_on")
    boolean isCallLedOn();

    @a_2(a = "selected_screen_video")
    void setSelectedScreenVideo(String id);

    @d(a = "selected_screen_video")
    String getSelectedScreenVideo(String def);

    /**
     * Read by CampaignGuide.addChannel to decide whether to request the guide again.
     */
    @d(a = "has_shown_led_guide")
    boolean isHasShownLedGuide();

    @a_2(a = "has_shown_led_guide")
    void setHasShownLedGuide(boolean shown);

    @a_2(a = "should_show_led_guide")
    void setShouldShowLedGuide(boolean on);

    /**
     * The manager always passes false, so an unset value reads as off.
     */
    @d(a = "should_show_led_guide")
    boolean getShouldShowLedGuide(boolean def);

    @a_2(a = "check_permission_and_open")
    void setCheckPermissionAndOpen(boolean on);

    @d(a = "check_permission_and_open")
    boolean isCheckPermissionAndOpen();

    @a_2(a = "show_ugc_introduce")
    void setShowUgcIntroduce(boolean show);

    @d(a = "show_ugc_introduce")
    boolean isShowUgcIntroduce();

    /**
     * Written when the call screen is turned on in settings.
     */
    @a_2(a = "screen_enabled_before")
    void setScreenEnabledBefore(boolean enabled);

    /**
     * MainActivity shows the "call screen is on" toast once while this is set.
     */
    @d(a = "show_led_opened_tip")
    boolean shouldShowLedOpenedTip();

    @a_2(a = "show_led_opened_tip")
    void setShowLedOpenedTip(boolean show);

    /**
     * The flow ads and the campaign guide stay off while this is set.
     */
    @d(a = "is_ad_removed")
    boolean isAdRemoved();

}
