/*
 * A shared singleton that asks one SNTP server for the current time and keeps the last successful
 * answer. fetchNtpTime needs a connected network, then makes one blocking request through
 * SntpClient. On success it stores the time and marks the cache synced, and callers read the
 * result through isSynced and getNtpTime.
 */
package com.calvofen.call.screen.ringtones.time;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NtpTimeCache {
    private final String server;
    private final long timeoutMillis;

    private boolean synced;

    private long ntpTime;
    private long ntpCacheElapsed;

    @SuppressWarnings ({"UnusedDeclaration"})
    private long roundTripHalf;

    private static NtpTimeCache instance;
    private static Context appContext;
    private ConnectivityManager connectivityManager;


    private NtpTimeCache(String server, long timeout) {
        this.server = server;
        timeoutMillis = timeout;
    }

    /**
     * Only the first call creates the instance and keeps its context. Later calls get that same
     * instance whatever context they pass, with the 15000 ms timeout fixed.
     */
    public static synchronized NtpTimeCache getInstance(Context context) {
        if (instance == null) {
            instance = new NtpTimeCache("2.android.pool.ntp.org", (long) 15000);
            appContext = context;
        }
        return instance;
    }

    public boolean fetchNtpTime() {
        if (TextUtils.isEmpty(server)) {
            return false;
        }

        NetworkInfo ni;

        // The connectivity service is looked up once, under the lock, so concurrent callers share
        // a single lookup.
        synchronized(this) {

            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }

        if (connectivityManager == null) {
            ni = null;
        } else {
            ni = connectivityManager.getActiveNetworkInfo();
        }
        if (ni == null || !ni.isConnected()) {
            return false;
        }

        final SntpClient client = new SntpClient();
        // When the ntp.host system property is set, it overrides the configured server, and the
        // call blocks until a reply arrives or the timeout ends.
        if (client.requestTime(System.getProperty("ntp.host", server), (int) timeoutMillis)) {
            // synced is only ever set to true, so a later failed fetch leaves the earlier time in
            // place.
            synced = true;
            ntpTime = client.getNtpTime();
            ntpCacheElapsed = client.getNtpTimeReference();
            roundTripHalf = client.getRoundTripTime() / 2;
            return true;
        } else {
            return false;
        }
    }


    public boolean isSynced() {
        return synced;
    }

    public long getNtpTime() {
        return ntpTime;
    }


}
