/*
 * An IntentService that runs a recurring background job. Each run uploads statistics and calls
 * ABServerDataManager.refreshConfig when the run is forced or the stored eight-hour deadline has
 * passed. Every run then re-arms itself through AlarmScheduler for one hour later. Both deadlines
 * are kept in the default SharedPreferences as absolute epoch milliseconds. startSchedule makes
 * the first run; later runs come from the alarm, whose Intent carries no force flag.
 */
package com.calvofen.call.screen.ringtones.statistics.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.statistics.AlarmScheduler;
import com.calvofen.call.screen.ringtones.test.net.ABServerDataManager;

public class ScheduleService extends IntentService {
    private static final String FORCE_GET_AB = "force_get_ab";

    /**
     * Any Throwable from startService is swallowed, so the caller gets no sign of whether the
     * service started.
     */
    public static void startSchedule(Context context, boolean forceGetAb) {
        final Intent service = new Intent(context, ScheduleService.class);
        service.putExtra(FORCE_GET_AB, forceGetAb);
        try {
            context.startService(service);
        } catch (Throwable e) {
            // ignored
        }
    }

    public ScheduleService() {
        super(ScheduleService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One timestamp is used for the checks, the stored deadlines and the next alarm, which
        // keeps them consistent.
        long time = System.currentTimeMillis();
        // A missing deadline key reads as 0, so the first unforced run always uploads. If the data
        // was saved at T, the hourly runs skip until the current time exceeds T + 28,800,000.
        if ((intent != null && intent.getBooleanExtra(FORCE_GET_AB, false))
                || get8HourTarget() < time) {
            // upload statistics
            uploadStatistics();
            // get ab
            ABServerDataManager.refreshConfig();

            save8HourTarget(time);
        }

        // This one-hour deadline is written here and read only by this check.
        if (get1HourTarget() < time) {
            set1HourTarget(time);
        }

        // schedule next
        scheduleNext(time);

    }

    /**
     * 3,600,000 ms is one hour. The Intent has no FORCE_GET_AB extra, so runs started by the alarm
     * upload only when the eight-hour deadline has passed.
     */
    private void scheduleNext(long currentTime) {
        new AlarmScheduler(this.getApplicationContext())
                .scheduleAlarm(new Intent(this, ScheduleService.class),
                        currentTime,
                        3600000L);
    }

    private void uploadStatistics() {
        StatisticsReporter.reportSettings();
    }

    /**
     * Stores now + 28,800,000 ms (eight hours) as the next upload deadline. apply writes it
     * asynchronously.
     */
    private void save8HourTarget(long currentTimeMs) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences != null) {
            sharedPreferences.edit()
                    .putLong("UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR",
                            currentTimeMs + 28800000L)
                    .apply();
        }
    }

    private long get8HourTarget() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long target = 0;
        if (sharedPreferences != null) {
            target = sharedPreferences.getLong(
                    "UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR",
                    0);
        }
        return target;
    }

    /**
     * Stores now + 3,600,000 ms (one hour) as an absolute deadline.
     */
    private void set1HourTarget(long currentTimeMs) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences != null) {
            sharedPreferences.edit()
                    .putLong("UPLOAD_PROTOCOL_TARGET_TIME_1_HOUR",
                            currentTimeMs + 3600000L)
                    .apply();
        }
    }

    private long get1HourTarget() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long target = 0;
        if (sharedPreferences != null) {
            target = sharedPreferences.getLong(
                    "UPLOAD_PROTOCOL_TARGET_TIME_1_HOUR",
                    0);
        }
        return target;
    }

}
