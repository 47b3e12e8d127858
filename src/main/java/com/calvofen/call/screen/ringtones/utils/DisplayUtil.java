/*
 * Caches the display density and screen width and height in static fields, read from a Context's
 * DisplayMetrics by loadMetrics. The getters and the Context form of dpToPx load lazily while
 * their cached value is zero or less; a null Context leaves the cache untouched, so they then
 * return 0.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    private static int screenWidth, screenHeight;
    private static float density = 0;
    private static int cachedValue = -1;

    /**
     * load screen size and density info
     */
    public static void loadMetrics(Context context) {
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            loadMetrics(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            loadMetrics(context);
        }
        return screenHeight;
    }

    /**
     * Uses whatever density is cached, so before any load it returns 0; with density 1.5, 15 dp
     * gives 22.5, rounded to 23.
     */
    public static int dpToPx(float dp) {
        return Math.round(density * dp);
    }

    public static int dpToPx(Context context, float dp) {
        if (density <= 0) {
            loadMetrics(context);
        }
        return Math.round(density * dp);
    }
}
