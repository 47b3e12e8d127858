/*
 * Owns the MediaPlayer state behind both video views. setPath and setResource record the source
 * and setSurface the output; each of them calls open(), which starts only once both are present.
 * The views write the package-private fields directly. Preparation is asynchronous, and onPrepared
 * starts playback and notifies the listener.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.calvofen.call.screen.ringtones.call.VideoPlayerView;

/**
 * The MediaPlayer side of the video views: plays a file path or a raw resource, looped and silent
 * (the sound comes from RingtonePlayer), on the surface the view hands over.
 */
class VideoPlayback implements MediaPlayer.OnPreparedListener {
    /**
     * Created by open() when null unless handed in; set back to null by a non-shared release.
     */
    MediaPlayer player;
    /**
     * A player handed in by setPlayer belongs to someone else: it is reset, never released.
     */
    boolean shared;
    Surface surface;
    VideoPlayerView.PreparedListener preparedListener;
    MediaPlayer.OnVideoSizeChangedListener sizeListener;
    private Context context;
    private String path;
    /**
     * 0 means no resource; the setters keep path and resId exclusive by clearing the other.
     */
    private int resId;

    void setPath(Context context, String path) {
        this.context = context;
        this.path = path;
        this.resId = 0;
        open();
    }

    void setResource(Context context, int resId) {
        this.context = context;
        this.path = null;
        this.resId = resId;
        open();
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (surface != null) {
            open();
        } else {
            // Losing the surface releases or resets the player; a new surface runs open() again
            // with the stored source.
            release();
        }
    }

    /**
     * Starts the source over; without a surface yet, it plays once the surface is there.
     */
    void open() {
        if (surface == null || (path == null && resId == 0)) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // reset() returns the player to idle, which setDataSource requires, even when a reused
            // or shared player was playing.
            player.reset();
            if (path != null) {
                player.setDataSource(path);
            } else {
                AssetFileDescriptor fd = context.getResources().openRawResourceFd(resId);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // setDataSource has taken what it needs, so the descriptor can be closed as soon
                // as it returns.
                fd.close();
            }
            player.setSurface(surface);
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(sizeListener);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoPlayback", "open: " + path + " / " + resId, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    void pause() {
        try {
            // isPlaying() can throw IllegalStateException on a player in an error state, hence the
            // catch.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            Log.e("VideoPlayback", "pause: ", e);
        }
    }

    void release() {
        if (player != null) {
            try {
                if (shared) {
                    player.reset();
                } else {
                    player.release();
                    player = null;
                }
            } catch (IllegalStateException e) {
                Log.e("VideoPlayback", "release: ", e);
            }
        }
    }
}
