/*
 * A notification listener that does nothing with posted or removed notifications; its only work is
 * keeping itself bound. On creation it checks the running-service list for this component in the
 * current process. If the component is not found there, it disables and then re-enables its own
 * component without killing the app. START_STICKY asks the system to recreate the service if it is
 * killed.
 */
package com.calvofen.call.screen.ringtones.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NotificationService", "onCreate() called");
        ensureCollectorRunning();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    /**
     * Scans every running service, since the limit is Integer.MAX_VALUE. It treats this component
     * as running only when the entry's pid equals this process's. An entry for the same component
     * in another process is logged but does not count. A null list returns early without toggling.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotificationService.class);
        Log.v("NotificationService", "ensureCollectorRunning collectorComponent: " + collectorComponent);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            Log.w("NotificationService", "ensureCollectorRunning() runningServices is NULL");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                // A clientLabel of 0 is logged as "0"; any other value is resolved as a string
                // resource for the log.
                Log.w("NotificationService", "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " + Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount + ", clientLabel: " + ((0 == service.clientLabel) ? "0" : ("(" + getResources().getString(service.clientLabel) + ")")));
                if (service.pid == Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            Log.d("NotificationService", "ensureCollectorRunning: collector is running");
            return;
        }
        Log.d("NotificationService", "ensureCollectorRunning: collector not running, reviving...");
        toggleListenerService();
    }


    /**
     * Disabling and then enabling puts the component through a state change. DONT_KILL_APP keeps
     * the current process alive across both calls.
     */
    private void toggleListenerService() {
        Log.d("NotificationService", "toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(this, NotificationService.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
