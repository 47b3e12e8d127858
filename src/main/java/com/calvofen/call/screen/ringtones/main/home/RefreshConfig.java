package com.calvofen.call.screen.ringtones.main.home;

/**
 * pendingCount in ScreenLedStoreViewModel is new_refresh minus last_refresh, clamped at zero.
 */
@github.hellocsl.a.a.c(a = "app_config")
public interface RefreshConfig {

    @github.hellocsl.a.a.a_2(a = "new_refresh")
    void setNewRefresh(int newRefresh);
    @github.hellocsl.a.a.d(a = "new_refresh")
    int getNewRefresh(int defVal);

    @github.hellocsl.a.a.a_2(a = "last_refresh")
    void setLastRefresh(int lastRefresh);
    @github.hellocsl.a.a.d(a = "last_refresh")
    int getLastRefresh(int defVal);
}
