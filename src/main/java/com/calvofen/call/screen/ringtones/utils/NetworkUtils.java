/*
 * Reports whether the device is online, using the ConnectivityManager of the application context.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

public class NetworkUtils {

    /**
     * @return whether a network connection is up
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline. A network that is
        // still connecting also fails isConnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
