// Stand-in for the Xiaomi analytics SDK's entry class (not served by any registry): no server config
// (getConfig gives null, so callers keep their defaults); tracked events go to the log only.
package com.xiaomi.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static Analytics instance;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /** Server-side config of a key, as JSON; the stand-in has none. */
    public String getConfig(String key) {
        return null;
    }

    public void track(String eventName, Action params) {
        Log.i("XiaomiAnalytics", eventName + " " + params);
    }
}
