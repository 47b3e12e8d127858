/*
 * Chooses the flashlight device implementation from the running API level: Lollipop and later,
 * including Marshmallow and above, get LollipopFlashDevice, and older releases get the
 * legacy-camera CameraFlashDevice.
 */
package com.calvofen.call.screen.ringtones.flash.device;

import android.content.Context;
import android.os.Build;

import com.calvofen.call.screen.ringtones.flash.device.impl.CameraFlashDevice;
import com.calvofen.call.screen.ringtones.flash.device.impl.LollipopFlashDevice;

public class FlashFactory {

    /**
     * Returns the supported flashlight controller implementation.
     *
     * @param context The context to use for initialization.
     * @return The flashlight controller instance.
     */
    public static FlashDevice create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LollipopFlashDevice(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new LollipopFlashDevice(context);
        } else {
            return new CameraFlashDevice(context);
        }
    }

    /**
     * Tells callers whether the running release is Lollipop or later, the same level at which
     * create stops returning CameraFlashDevice.
     */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
