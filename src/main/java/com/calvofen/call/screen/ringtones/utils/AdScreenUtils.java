/*
 * Screen-state checks built on the power and keyguard services.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class AdScreenUtils {

    /**
     * @return whether the screen is on
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * @return whether the user can see an ad now: the screen is on and not locked
     */
    public static boolean isScreenAvailable(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked, while a missing power service counts as
        // screen off.
        return isScreenOn(context) && (km == null || !km.isKeyguardLocked());
    }
}
