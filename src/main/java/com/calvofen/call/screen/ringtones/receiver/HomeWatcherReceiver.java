/*
 * Tells home-key presses from recent-apps presses by reading the reason extra of the
 * system-dialog-close broadcast. Each home press notifies the registered callbacks, refreshes the
 * home ad and is reported as a statistic. Callbacks live in a static list shared by all instances,
 * so a registration outlives any one receiver. A recent-apps press stamps a static time. For the
 * next 10 seconds, home presses skip HomeKeyListener subclasses and the ad refresh, while plain
 * callbacks and the statistic still go through.
 */
package com.calvofen.call.screen.ringtones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvofen.call.screen.ringtones.ad.home.HomeAdManager;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public class HomeWatcherReceiver extends BroadcastReceiver {

    /**
     * Shared across receiver instances; addHomeListener keeps at most one equal entry, and
     * removeHomeListener removes one.
     */
    private static List<HomeKeyCallback> homeListeners = new ArrayList<>();

    // 点击过任务键盘的事件时，间隔时间
    private static long lastHomeKeyTime ;

    public static void addHomeListener(HomeKeyCallback listener) {
        if (!homeListeners.contains(listener)) {
            homeListeners.add(listener);
        }
    }

    public static void removeHomeListener(HomeKeyCallback listener) {
        if (homeListeners.contains(listener)) {
            homeListeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                if (homeListeners != null && homeListeners.size() > 0) {
                    for (HomeKeyCallback listener : homeListeners) {
                        if (listener != null) {
                            // Example: recent apps at t=0 and home at t=5 s skip this listener and
                            // the ad refresh below, while plain callbacks still run; home at t=11
                            // s runs them all.
                            if (listener instanceof HomeKeyListener) {
                                // 距离上次点击任务键超过 10s 才响应 home 键
                                if(System.currentTimeMillis() - lastHomeKeyTime > 1000 * 10){
                                    listener.onHomeKey();
                                }else{
                                    Log.e("LOG_TAG","距离上次点击任务键盘点击不超过 10s，忽略本次 home 键消息");
                                }

                            } else {
                                listener.onHomeKey();
                            }

                        }
                    }
                }
                // 距离上次点击任务键超过 10s 才响应 home 键
                if(System.currentTimeMillis() - lastHomeKeyTime > 1000 * 10){
                    HomeAdManager.getInstance().refreshOnResume();
                }else{
                    Log.e("ad_sdk_home","距离上次点击任务键盘点击不超过 10s，忽略本次 home 键消息");
                }

                // Reported on every home press, whether or not the 10 s window held back the
                // listeners and the ad refresh.
                StatisticsReporter.reportAction("c000_common_home");
            } else if ("recentapps".equals(reason)) {
                lastHomeKeyTime = System.currentTimeMillis();
                StatisticsReporter.reportAction("c000_common_multitask");
            } else if ("lock".equals(reason)) {
            } else if ("assist".equals(reason)) {
            }
        }
    }

    public interface HomeKeyCallback {
        void onHomeKey();
    }

    public static abstract class HomeKeyListener implements HomeKeyCallback {

    }
}
