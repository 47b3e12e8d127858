// Stand-in for the cs daemon (keep-alive) SDK (com.cs.bd.daemon, not served by any registry): enables a
// component through the PackageManager.
package com.cs.bd.daemon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ComponentUtils {

    public static void enableComponent(Context context, String className) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            Log.w("ComponentUtils", "cannot enable " + className + ": " + e);
        }
    }
}
