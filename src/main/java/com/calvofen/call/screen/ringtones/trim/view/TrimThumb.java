/*
 * Holds the bitmap, kind and movable state of one PosTrimmer handle. The type constants also serve
 * as the handles' list indices, and TYPE_NONE marks a touch that hit no handle.
 */
package com.calvofen.call.screen.ringtones.trim.view;

import android.graphics.Bitmap;

public class TrimThumb {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_START_THUMB = 0;
    public static final int TYPE_END_THUMB = 1;
    private final Bitmap bitmap;
    private final int thumbType;
    /**
     * Left-edge x in pixels.
     */
    private float position;
    /**
     * Last finger x used to compute drag deltas.
     */
    private float touchOffset;

    public TrimThumb(Bitmap bitmap, int position, int thumbType) {
        this.position = position;
        this.bitmap = bitmap;
        this.thumbType = thumbType;
    }

    public int getThumbType() {
        return this.thumbType;
    }

    public float getPosition() {
        return this.position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getTouchOffset() {
        return this.touchOffset;
    }

    public void setTouchOffset(float touchOffset) {
        this.touchOffset = touchOffset;
    }
}
