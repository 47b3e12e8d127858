/*
 * Static helpers that ask system services about this app's own process, package and task, and open
 * the app's store page.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

import java.util.List;

public class ActivityUtils {

    /**
     * @return the name of the process this code runs in, or null when it cannot be found
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            // The current process is found by matching its pid against the running process list.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * @return the app's version code, 0 when the package cannot be read
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only the version code is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return whether an activity of the given class is at the top of this app's task
     */
    public static boolean isActivityOnTop(Class<?> activityClass, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched, and its top activity is compared by exact class
        // name, so a subclass does not match.
        List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(1) : null;
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && activityClass.getName().equals(top.getClassName());
    }

    /**
     * Opens the app's page in the store app, or in a browser when no store app is installed.
     */
    public static void openRatePage() {
        Context context = AppContextHolder.getAppContext();
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The context is the application context, not an activity, so starting an activity from it
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BrowserUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
