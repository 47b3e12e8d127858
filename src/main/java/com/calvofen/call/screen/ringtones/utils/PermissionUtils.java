/*
 * Checks three special permissions and opens the system screens where the user grants them. Every
 * screen goes through open, which adds a new-task flag and falls back to the general settings
 * screen when the specific one is missing.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

/**
 * One check per permission the app asks for. Note the sense of each: hasFloatPermission is true
 * while the overlay permission is still MISSING (its callers ask "is the float permission still
 * to be requested"); the other checks are true when the permission is granted.
 */
public class PermissionUtils {

    /**
     * @return true while the app may NOT draw over other apps (the permission is still missing)
     */
    public static boolean hasFloatPermission(Context context) {
        // Below API 23 no runtime overlay grant exists, so the result is false there, meaning
        // there is nothing to request.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    /**
     * @return whether the app's notification listener is enabled
     */
    public static boolean hasNotificationPermission() {
        Context context = AppContextHolder.getAppContext();
        // The secure setting lists the enabled listener components. A substring test for the
        // package name treats any enabled listener of this app as granted.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    /**
     * @return whether the app has usage access
     */
    public static boolean hasUsageAccessPermission() {
        Context context = AppContextHolder.getAppContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both count as not
        // granted.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the system screen where the user lets the app draw over other apps.
     */
    public static void requestFloatPermission(Context context) {
        // The package: uri points the screen at this app instead of the list of all apps. If no
        // activity handles the action, open shows the general settings screen instead.
        open(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Opens the system screen where the user grants usage access.
     */
    public static void openUsageAccessSettings(Context context) {
        open(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * Opens the system screen where the user enables the app's notification listener.
     */
    public static void openNotificationListenerSettings(Context context) {
        open(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    private static void open(Context context, Intent intent) {
        // The new-task flag lets callers pass an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback call sits outside the try, so if no settings activity exists either,
            // its ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
