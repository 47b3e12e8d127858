/*
 * Arms a one-shot wake-up alarm that starts the given service Intent interval milliseconds after
 * currentTime. The PendingIntent always uses the same request code. With FLAG_UPDATE_CURRENT, a
 * later call for an equal Intent reuses that PendingIntent, so it replaces the pending alarm
 * instead of adding a second one.
 */
package com.calvofen.call.screen.ringtones.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void scheduleAlarm(Intent serviceIntent, long currentTime, long interval) {
        PendingIntent pendingIntent = PendingIntent.getService(context,
                222,
                serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The base time comes from the caller and is not read here. For example, 1,000,000 plus an
        // interval of 3,600,000 fires at 4,600,000 ms since the epoch.
        long nextTime = currentTime + interval;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP,
                nextTime,
                pendingIntent);
    }

}
