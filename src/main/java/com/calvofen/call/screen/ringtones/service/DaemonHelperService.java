/*
 * Empty sticky service for the helper process of the daemon pair; it does no work and cannot be
 * bound.
 */
package com.calvofen.call.screen.ringtones.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the ":DaemonHelperService" process in the daemon pair (see DaemonInitializer); it keeps
 * that process running so it can restart the main process.
 */
public class DaemonHelperService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
