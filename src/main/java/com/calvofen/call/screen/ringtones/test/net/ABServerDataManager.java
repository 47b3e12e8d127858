/*
 * Decides when the A/B test config is fetched and keeps first-run and retry state in the "abtest"
 * preferences. refreshConfig always fetches through AbConfigLoader. WifiStateReceiver and
 * fetchTask fetch only while LAST_GET_CONFIG_TIME is still zero, and AbConfigLoader writes that
 * time after a parse that finds "datas". The Wi-Fi path reposts the shared fetchTask two seconds
 * later, so bursts of broadcasts lead to a single fetch.
 */
package com.calvofen.call.screen.ringtones.test.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.test.net.config.AbConfigLoader;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.cs.bd.utils.NetworkUtils;

public class ABServerDataManager {
    
    /**
     * Fetches on every call, whatever the stored time; the branch only updates flags, clearing the
     * first-run flag on a first run and resetting the retry count to 0 otherwise.
     */
    public static void refreshConfig() {
        if (isFirstRun()) {
            markNotFirstRun();
        }
        else {
            resetRetryCount();
        }
        AbConfigLoader.getInstance(AppApplication.getAppContext()).fetchConfig(AppApplication.getAppContext());
    }
    
    public static void resetRetryCount() {
        PreferencesHelper.getInstance("abtest").putIntAsync("AB_SERVER_DATA_RETRY_CNT", 0);
    }

    public static void markNotFirstRun() {
        PreferencesHelper.getInstance("abtest").putBooleanAsync("AB_SERVER_DATA_IS_FIRST", false);
    }
    
    // A config fetched earlier means this is no longer the first run.
    public static boolean isFirstRun() {
        boolean isFirstRun = false;
        long lastGetConfigTime = PreferencesHelper.getInstance("abtest").getLong("LAST_GET_CONFIG_TIME", 0L);
        if (lastGetConfigTime > 0) {
            markNotFirstRun();
        }
        else {
            // With no fetch time stored, the flag decides, and it reads true until markNotFirstRun
            // has written false.
            isFirstRun = PreferencesHelper.getInstance("abtest").getBoolean("AB_SERVER_DATA_IS_FIRST", true);
        }
        return isFirstRun;
    }

    /**
     * Schedules a config fetch when Wi-Fi connects and no config has been received yet.
     */
    public static class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Acts only on Wi-Fi network-state broadcasts whose NetworkInfo is CONNECTED; other
         * actions, a missing extra and other states return without doing anything.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
                Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(parcelable == null) {
                    return;
                }  
                NetworkInfo networkInfo = (NetworkInfo)parcelable;  
                boolean connected = networkInfo.getState() == State.CONNECTED;
                if(connected) {
                    long lastGetConfigTime = PreferencesHelper.getInstance("abtest").getLong("LAST_GET_CONFIG_TIME", 0L);
                    if (lastGetConfigTime <= 0) {
                        // Removing before posting leaves one pending fetch that runs 2000 ms after
                        // the last connect broadcast; this relies on fetchTask being the same
                        // object every time.
                        AppApplication.removeCallbacks(fetchTask);
                        AppApplication.postDelayed(fetchTask, 2000L);
                    }
                }
            }
        }
        
    }

    public static Runnable fetchTask = new ConfigFetchRunnable();
    public static class ConfigFetchRunnable implements Runnable {
        
        @Override  
        public void run() {
            // Checked again when the task runs because a config may have arrived during the delay;
            // the fetch is also skipped when NetworkUtils.isNetworkOK returns false.
            long lastGetConfigTime = PreferencesHelper.getInstance("abtest").getLong("LAST_GET_CONFIG_TIME", 0L);
            if (lastGetConfigTime <= 0) {
                if (NetworkUtils.isNetworkOK(AppApplication.getAppContext())) {
                    AbConfigLoader.getInstance(AppApplication.getAppContext()).fetchConfig(AppApplication.getAppContext());
                }
            }
        }
        
    }

}
