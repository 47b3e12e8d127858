/*
 * Static helpers for app identity and install state. getChannel lazily loads the channel string
 * from the manifest meta-data into a static cache and substitutes "200" when it is absent.
 * checkFirstRun keeps a one-time flag in the default SharedPreferences. readSvnRaw returns the
 * text of a raw resource.
 */
package com.calvofen.call.screen.ringtones.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.phone.call.flash.light.R;

public class AppInfoHelper {
    /**
     * Cached channel value. It stays empty or "null" after a failed load, so the next getChannel
     * call tries again.
     */
    private static String channel;

    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    /**
     * Synchronized so that the check and the fill of the static cache happen together. The result
     * is never empty: a null, empty or literal "null" value comes back as "200".
     */
    public static synchronized String getChannel(Context context) {

        if (TextUtils.isEmpty(channel) || channel.equals("null")) {
            channel = loadChannel();
        }
        return (!TextUtils.isEmpty(channel) && !channel.equals("null")) ? channel : "200";
    }

    private static String loadChannel() {
        return readChannelFromMetaData();
    }

    public static String readChannelFromMetaData() {
        try {
            ApplicationInfo appInfo = AppApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(AppApplication.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing "Channel" key gives "200". A null metaData bundle throws, the exception is
            // caught, and the method returns null.
            if (appInfo != null)
                return appInfo.metaData.getString("Channel", "200");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only on the first call while the flag is unset, and stores false in the same
     * call, so every later call returns false. Null preferences also give false.
     */
    public static boolean checkFirstRun(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean isFirstRun = false;
        if (sp != null) {
            isFirstRun = sp.getBoolean("is_first_run", true);
            if (isFirstRun) {
                sp.edit().putBoolean("is_first_run", false).apply();
            }
        }

        return isFirstRun;
    }

    public static String readSvnRaw() {
        return FileUtils.readRawResource(AppApplication.getAppContext(), R.raw.svn);
    }
}
