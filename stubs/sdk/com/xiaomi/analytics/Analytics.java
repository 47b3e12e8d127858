// Stand-in for the Xiaomi analytics SDK's entry class (not served by any registry): no server config
// (b gives null, so callers keep their defaults); tracked events go to the log only.
package com.xiaomi.analytics;

import android.content.Context;
import android.util.Log;

public class d {
    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Server-side config of a key, as JSON; the stand-in has none. */
    public String b(String key) {
        return null;
    }

    public void track(String eventName, h params) {
        Log.i("XiaomiAnalytics", eventName + " " + params);
    }
}
