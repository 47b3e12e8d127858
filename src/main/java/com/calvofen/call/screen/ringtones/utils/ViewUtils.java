/*
 * Visibility toggles that accept null, a check that an activity is still usable, and a helper that
 * measures a view before layout.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            // GONE also releases the view's layout space, which INVISIBLE would keep.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * @return whether the activity exists and is neither finishing nor destroyed
     */
    public static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed needs API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Measures the view at its wanted size, so getMeasuredWidth/Height work before layout.
     */
    public static void measureView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions lets the view report its full wanted size with no limit
        // from a parent.
        view.measure(unspecified, unspecified);
    }
}
