/*
 * Lazily created, process-wide holder for one shared MediaPlayer.
 */
package com.calvofen.call.screen.ringtones.call;

import android.media.MediaPlayer;

/**
 * MediaPlayer的单例持有类
 */

public class MediaPlayerHolder {

    private static MediaPlayerHolder instance;

    private MediaPlayer mediaPlayer;

    /**
     * Synchronized, so concurrent first calls still create only one holder.
     */
    public static synchronized MediaPlayerHolder getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHolder();
        }
        return instance;
    }

    private MediaPlayerHolder() {

    }

    public MediaPlayer getMediaPlayer() {
        // Not synchronized; the player is made on the first request and the same object is
        // returned after that.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        return mediaPlayer;
    }
}
