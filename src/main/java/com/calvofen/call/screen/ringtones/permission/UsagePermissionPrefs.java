package com.calvofen.call.screen.ringtones.permission;

import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * The setter and getter must use the identical key string, or the getter returns its default
 * instead of the stored count.
 */
@c(a = "default_sharepreferences_file_name")
public interface UsagePermissionPrefs {

    @github.hellocsl.a.a.a_2(a = "request_usage_permission_count")
    void setRequestCount(int count);

    @d(a = "request_usage_permission_count")
    int getRequestCount(int defaultValue);

    @github.hellocsl.a.a.a_2(a = "last_usage_permission_show_time")
    void setLastShowTime(long currentTimeMillis);

}
