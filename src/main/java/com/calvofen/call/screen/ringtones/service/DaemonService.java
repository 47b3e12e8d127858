/*
 * Empty sticky service in the main process of the daemon pair; it holds no state, does no work and
 * refuses binding.
 */
package com.calvofen.call.screen.ringtones.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the main (persistent) process in the daemon pair (see DaemonInitializer): while it runs,
 * the process counts as a service process, and the system restarts it after a kill.
 */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind, so the service lives only through start requests.
        return null;
    }
}
