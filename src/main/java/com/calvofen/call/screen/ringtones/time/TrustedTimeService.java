/*
 * Measures how long ago the app first ran, using NTP time when it can be fetched and the device
 * clock otherwise. Construction records the first local start time in preferences. start registers
 * an alarm-driven poll receiver and a connectivity receiver, both of which post to a background
 * HandlerThread. Each message runs tryNtpSync under a wake lock. The first success maps the local
 * start onto the NTP clock, and each failure schedules a retry alarm.
 */
package com.calvofen.call.screen.ringtones.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;

public class TrustedTimeService {
    private Context context;
    private static int requestCode = 0;

    /**
     * A day is 86,400,000 ms; TimeProvider also uses this constant for its local fallback.
     */
    static final long MILLIS_PER_DAY = 1000L * 60 * 60 * 24;

    /**
     * Later retries wait 15 minutes (900,000 ms), while the first maxShortRetries failures wait 1
     * minute (60,000 ms).
     */
    private final long longPollDelay = 1000 * 60 * 15;
    private final long shortPollDelay = 1000 * 60;
    private final int maxShortRetries = 3;

    private NtpTimeCache ntpCache;
    private Handler handler;
    /**
     * Holds -1 until this instance has a successful fetch, then the elapsedRealtime of that fetch,
     * which is used to age the cached NTP time.
     */
    private long lastFetchElapsed = -1;
    /**
     * Counts failed fetches since the last success; only a success resets it.
     */
    private int failCount;


    private AlarmManager alarmManager;
    private final PowerManager.WakeLock wakeLock;
    private PendingIntent pollIntent;

    public TrustedTimeService(Context context) {
        this.context = context;

        ntpCache = NtpTimeCache.getInstance(context);

        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // The retry alarm fires this broadcast, and registerPollReceiver listens for the same
        // action. requestCode is always 0.
        Intent intent = new Intent("NetworkTimeUpdateService.action.POLL", null);
        pollIntent = PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrustedTime$Service");

        // This call is made for its side effect: on first run it stores the local start time.
        getInstallStartLocal();
    }

    public void start() {
        registerPollReceiver();
        registerConnectivityReceiver();
        HandlerThread thread = new HandlerThread("TrustedTime$Service");
        thread.start();
        // The poll receiver uses handler without a null check; the alarms that reach it are set
        // only from code running on this handler.
        handler = new PollHandler(thread.getLooper());
        handler.obtainMessage(PollHandler.POLL_NETWORK).sendToTarget();
    }

    private static long getInstallStartLocal() {
        long value = PreferencesHelper.getInstance ("time_config").getLong ("time_start_local", -1L);

        // -1 means no stored value, so the first call saves the current wall-clock time and
        // returns it.
        if (value == -1L) {
            value = System.currentTimeMillis();
            PreferencesHelper.getInstance ("time_config").putLongAsync ("time_start_local", value);
        }

        return value;
    }

    private long getInstallStartNtp() {
        return PreferencesHelper.getInstance ("time_config").getLong ("time_start_ntf", -1L);
    }

    private void setInstallStartNtp(long value) {
        // The value is clamped to 0 or more, so -1 stays reserved for "not set".
        PreferencesHelper.getInstance ("time_config").putLongAsync ("time_start_ntf", Math.max(0, value));
    }

    private void registerPollReceiver() {
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.obtainMessage(PollHandler.POLL_NETWORK).sendToTarget();
            }
        };
        IntentFilter intentfilter = new IntentFilter("NetworkTimeUpdateService.action.POLL");
        // From Android 13 an app-only action must be registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(networkReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(networkReceiver, intentfilter);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentfilter);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (handler != null) {
                    Message message = handler.obtainMessage(PollHandler.CONNECTED_NETWORK);
                    // Each connectivity change queues its own poll 1000 ms later; once synced,
                    // those polls return at once.
                    handler.sendMessageDelayed(message, PollHandler.NETWORK_CHANGED_DELAY);
                }
            }
        }
    };

    private void onPollMessage(int what) {
        // The partial wake lock keeps the CPU running through the blocking NTP request, and
        // finally releases it even if the sync throws.
        wakeLock.acquire();
        try {
            tryNtpSync(what);
        } finally {
            wakeLock.release();
        }
    }

    private class PollHandler extends Handler {
        private static final int POLL_NETWORK = 1;
        private static final int CONNECTED_NETWORK = 2;
        private static final int NETWORK_CHANGED_DELAY = 1000;

        public PollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POLL_NETWORK:
                case CONNECTED_NETWORK:
                    onPollMessage(msg.what);
                    break;

                default:
                    break;
            }
        }
    }

    public boolean isSynced() {
        // Both a success recorded by this instance and the shared cache's synced flag are
        // required.
        return lastFetchElapsed != -1 && ntpCache.isSynced();
    }

    private void tryNtpSync(int what) {
        System.currentTimeMillis();
        if (lastFetchElapsed != -1 && ntpCache.isSynced()) {
            return;
        }

        if (ntpCache.fetchNtpTime() && ntpCache.isSynced()) {
            failCount = 0;
            lastFetchElapsed = SystemClock.elapsedRealtime();
            final long cacheTime = ntpCache.getNtpTime();
            // Only the first success sets the NTP start. With NTP time T and a local start 2 hours
            // earlier by the device clock, the stored start is T - 7,200,000.
            if (getInstallStartNtp() == -1L) {
                // Shift the local install time onto the NTP clock.
                setInstallStartNtp(cacheTime - Math.max(0L, System.currentTimeMillis() - getInstallStartLocal()));
            }
        } else {
            failCount += 1;
            // Failures 1 to 3 retry after 1 minute and 4 to 9 after 15 minutes. From the 10th
            // failure on, the alarm is cancelled, so only connectivity changes trigger polls.
            if (failCount <= maxShortRetries) {
                scheduleRetry(shortPollDelay);
            } else if (failCount < 10) {
                scheduleRetry(longPollDelay);
            } else {
                alarmManager.cancel(pollIntent);
            }
        }
    }

    public int getInstallDays() {
        int installDays = ( int ) (getInstallAgeMillis() / MILLIS_PER_DAY) + 1;
        // An age of 0 gives day 1 and 36 hours gives day 2; any result at or below 0 becomes 1.
        return (installDays <= 0) ? 1 : installDays;
    }

    public long getInstallAgeMillis() {
        long installAgeMillis = 0L;
        if (isSynced()) {
            Log.d("TrustedTime$Service", "getInstallDays ntp ready,cacheTime:" + ntpCache.getNtpTime() + ",mLastNtpFetchTime:" + lastFetchElapsed);
            // The current NTP time is the cached time plus the real time elapsed since the fetch,
            // so changes to the device clock do not affect it; the NTP start is then subtracted.
            installAgeMillis =
                    ntpCache.getNtpTime() +
                            Math.max(0, SystemClock.elapsedRealtime() - lastFetchElapsed) -
                            getInstallStartNtp();
        } else {
            installAgeMillis = getLocalInstallAge();
        }

        return Math.max(0, installAgeMillis);
    }

    public long getInstallDate() {
        long installTime = 0;

        // Uses the stored NTP start if present, otherwise the local start, without needing a sync
        // in this instance.
        if (getInstallStartNtp() != -1L) {
            Log.d("TrustedTime$Service", "getInstallDate hit");
            installTime = getInstallStartNtp();
        } else {
            installTime = getLocalInstallDate();
        }

        return Math.max(0, installTime);
    }


    public static long getLocalInstallAge() {
        return Math.max(0, System.currentTimeMillis() - getInstallStartLocal());
    }

    public static long getLocalInstallDate() {
        return getInstallStartLocal();
    }

    private void scheduleRetry(long retryDelay) {
        // Cancelling first leaves at most one pending poll alarm. ELAPSED_REALTIME counts from
        // boot and does not wake a sleeping device.
        alarmManager.cancel(pollIntent);
        long retryTime = SystemClock.elapsedRealtime() + retryDelay;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, retryTime, pollIntent);
    }
}
