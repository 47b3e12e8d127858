// Stand-in for the cs daemon (keep-alive) SDK (com.cs.bd.daemon, not served by any registry): each of
// the two configured processes starts the other one's service; a woken receiver starts its own.
package com.cs.bd.daemon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.util.List;

public class DaemonClient {

    private static final String TAG = "DaemonClient";
    private static final DaemonClient INSTANCE = new DaemonClient();

    private DaemonConfig mConfig;
    private Context mContext;

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(DaemonConfig config) {
        mConfig = config;
    }

    public void init(Application application) {
        mContext = application;
        if (mConfig == null) {
            return;
        }
        String process = currentProcessName(application);
        if (mConfig.persistentConfig.processName.equals(process)) {
            startService(mConfig.daemonAssistantConfig);
        } else if (mConfig.daemonAssistantConfig.processName.equals(process)) {
            startService(mConfig.persistentConfig);
        }
    }

    public void handleReceive(BroadcastReceiver receiver, Intent intent) {
        if (mConfig == null) {
            return;
        }
        String name = receiver.getClass().getName();
        if (name.equals(mConfig.persistentConfig.receiverName)) {
            startService(mConfig.persistentConfig);
        } else if (name.equals(mConfig.daemonAssistantConfig.receiverName)) {
            startService(mConfig.daemonAssistantConfig);
        }
    }

    private void startService(DaemonConfig.ProcessConfig config) {
        if (mContext == null) {
            return;
        }
        try {
            mContext.startService(new Intent().setClassName(mContext, config.serviceName));
        } catch (RuntimeException e) {
            // the platform may refuse a background start
            Log.w(TAG, "start " + config.serviceName + " refused: " + e);
        }
    }

    private static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
