/*
 * Crops a bitmap to a centred aspect ratio and blurs the crop in Java on an int pixel array,
 * returning a new ARGB_8888 bitmap. Neither the source nor the crop is recycled here.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.graphics.Bitmap;

public class BitmapBlurUtils {

    private static final int RADIUS = 4;

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * @return the largest centred part of the bitmap whose width over height is ratio
     */
    public static Bitmap cropToRatio(Bitmap source, float ratio) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A bitmap too wide for the ratio keeps its height and loses width, otherwise the height
        // shrinks; e.g. 1000x500 at ratio 1 gives a 500x500 crop from x 250.
        if ((float) width / height > ratio) {
            width = Math.max(1, Math.round(height * ratio));
        } else {
            height = Math.max(1, Math.round(width / ratio));
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    /**
     * Crops the bitmap to ratio (width over height) and blurs it with a box blur run twice in
     * each direction.
     */
    public static Bitmap blur(Bitmap source, float ratio) {
        Bitmap cropped = cropToRatio(source, ratio);
        int w = cropped.getWidth();
        int h = cropped.getHeight();
        int[] pixels = new int[w * h];
        cropped.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns back into pixels, so the
        // result always ends in pixels; two box passes give a smoother, triangle-shaped weighting.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, 1, w);
            boxBlur(buffer, pixels, h, w, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its RADIUS neighbours along lines of length len (step apart), for
     * count lines (lineStep apart).
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is up to 2 * RADIUS + 1 = 9 pixels and is cut at the edges, where n
                // counts only the pixels inside, e.g. 5 at the first pixel.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255, and each channel sum is divided
                    // with truncation.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
