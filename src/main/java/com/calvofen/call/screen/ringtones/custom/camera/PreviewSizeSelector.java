/*
 * Picks a camera size for preview and recording. Among candidate video sizes that are also preview
 * sizes, it takes the height nearest the target within a close aspect ratio, and otherwise the
 * nearest height at any ratio.
 */
package com.calvofen.call.screen.ringtones.custom.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Selecting preview size and video size
 */

public class PreviewSizeSelector {

    public static Camera.Size selectPreviewSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes, int specificWidth, int specificHeight) {

        Camera.Size result = null;

        double targetRatio=(double) specificWidth/specificHeight;
        // Android reports null video sizes when video and preview share sizes, so the preview
        // sizes then serve as the candidates.
        if(videoSizes ==null)
            videoSizes =previewSizes;

        double minDiffHeight=Double.MAX_VALUE;

        for (Camera.Size size : videoSizes) {
            double ratio=(double)size.width/size.height;
            // Ratios within 0.1 of the target pass. For a 1280x720 target (1.778), 1920x1080
            // passes but 640x480 (1.333) is skipped.
            if (Math.abs(ratio - targetRatio) > 0.1 )
                continue;
            if (Math.abs(size.height-specificHeight)<minDiffHeight && previewSizes.contains(size)) {
                result = size;
                minDiffHeight = Math.abs(size.height - specificHeight);
            }
        }

        // The second pass drops the ratio test. The result stays null only if no candidate is also
        // a preview size.
        if (result == null) {
            minDiffHeight=Double.MAX_VALUE;
            for ( Camera.Size size : videoSizes) {
                if (Math.abs(size.height - specificHeight) < minDiffHeight && previewSizes.contains(size)) {
                    result = size;
                    minDiffHeight = Math.abs(size.height - specificHeight);
                }
            }
        }
        return result;
    }
}
