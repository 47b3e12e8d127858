/*
 * Static holder filled by init and setCurrentActivity; getAppContext() returns null until init has
 * run.
 */
package com.calvofen.call.screen.ringtones.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity last registered as current. The activity is
 * held weakly and is no longer handed out once it is finishing.
 */
public class AppContextHolder {

    private static Context appContext;
    /**
     * Starts as an empty reference rather than null, so get() can be called before any activity is
     * set.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void init(Context context) {
        // Storing the application context avoids keeping an activity alive when one is passed; the
        // fallback covers a context whose getApplicationContext() is still null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setCurrentActivity(Activity activity) {
        // Passing null clears it in effect, since get() then returns null.
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * @return the current activity, or null when none is registered or it is finishing
     */
    public static Activity getCurrentActivity() {
        Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * @return the current activity, or the application context when there is none
     */
    public static Context getActivityContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : appContext;
    }
}
