/*
 * Builds the JSON string afresh on each call from the package manager, Build and the default
 * locale, so a locale change shows up in the next request.
 */
package com.calvofen.call.screen.ringtones.common.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The client description the store API takes as its "phead" parameter: package, app version,
 * Android level and locale, as JSON.
 */
public class ClientInfo {

    public static String getVersion() {
        Context context = AppContextHolder.getAppContext();
        JSONObject head = new JSONObject();
        try {
            // If this lookup throws, the catch leaves head empty and "{}" is returned; a failure
            // part-way keeps the fields already put.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            head.put("pkgname", context.getPackageName());
            head.put("cversion", info.versionCode);
            head.put("cversionname", info.versionName);
            head.put("sdk", Build.VERSION.SDK_INT);
            head.put("lang", Locale.getDefault().getLanguage());
            head.put("local", Locale.getDefault().getCountry());
        } catch (Exception e) {
            // the head is sent with what could be read
        }
        return head.toString();
    }
}
