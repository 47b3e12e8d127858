/*
 * Typed access to the default preferences file: the prefs library maps each annotated method to a
 * key that stores the usage-stats prompt count and its last show time.
 */
package com.calvofen.call.screen.ringtones.permission;

import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

@PrefsFile("default_sharepreferences_file_name")
public interface UsagePermissionPrefs {

    @github.hellocsl.prefs.SetKey("request_usage_permission_count")
    void setRequestCount(int count);

    @GetKey("request_usage_permission_count")
    int getRequestCount(int defaultValue);

    @github.hellocsl.prefs.SetKey("last_usage_permission_show_time")
    void setLastShowTime(long currentTimeMillis);

}
