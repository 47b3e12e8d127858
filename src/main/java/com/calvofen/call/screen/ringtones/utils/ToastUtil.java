/*
 * Shows toasts for string resources, with a short or caller-given duration, only while the public
 * static enabled flag is true; otherwise both methods do nothing.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static boolean enabled = true;

    public static void showToast(Context context, int resId) {
        if (enabled) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        if (enabled) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
