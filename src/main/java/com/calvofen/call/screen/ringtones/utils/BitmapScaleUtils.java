/*
 * Rescales a bitmap so it fits a square of side maxSize, keeps its aspect ratio, and can free the
 * original once the copy exists.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.graphics.Bitmap;

public class BitmapScaleUtils {

    /**
     * Scales the bitmap so its longer side is maxSize pixels, keeping its proportions. Shown
     * stretched, such a small copy reads as a soft background.
     *
     * @param recycleSource recycle the source once the copy exists
     */
    public static Bitmap scale(Bitmap source, int maxSize, boolean recycleSource) {
        // The factor maps the longer side onto maxSize. For example, 1080x1920 with maxSize 64
        // gives 64/1920, so the copy is 36x64.
        float factor = (float) maxSize / Math.max(source.getWidth(), source.getHeight());
        // Math.max(1, …) stops a very thin image from rounding one side down to zero pixels, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(source.getWidth() * factor));
        int height = Math.max(1, Math.round(source.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can return the source itself when the size does not change, and
        // recycling it then would destroy the returned bitmap.
        if (recycleSource && scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
