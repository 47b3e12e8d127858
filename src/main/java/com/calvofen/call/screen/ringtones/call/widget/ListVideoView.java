/*
 * Reuses VideoTextureView's playback but lets the list inject one MediaPlayer, marking it shared
 * so that VideoPlayback.release() resets it instead of releasing it.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The list tiles' video view: it plays on a player shared by the list (MediaPlayerHolder), which it
 * resets but never releases.
 */
public class ListVideoView extends VideoTextureView {

    public ListVideoView(Context context) {
        super(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(MediaPlayer player) {
        // Must be called before a source is set to take effect at once, since open() creates its
        // own player only while this field is null.
        playback.player = player;
        playback.shared = true;
    }

    /**
     * Plays the current source again on this view, after start() halted it.
     */
    public void play() {
        playback.open();
    }
}
