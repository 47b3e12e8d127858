/*
 * Declares typed access to two int values, new_refresh and last_refresh, in the app_config
 * preferences file; each getter takes the value to return when the key is unset.
 */
package com.calvofen.call.screen.ringtones.main.home;

@github.hellocsl.prefs.PrefsFile("app_config")
public interface RefreshConfig {

    @github.hellocsl.prefs.SetKey("new_refresh")
    void setNewRefresh(int newRefresh);
    @github.hellocsl.prefs.GetKey("new_refresh")
    int getNewRefresh(int defVal);

    @github.hellocsl.prefs.SetKey("last_refresh")
    void setLastRefresh(int lastRefresh);
    @github.hellocsl.prefs.GetKey("last_refresh")
    int getLastRefresh(int defVal);
}
