/*
 * Bridges a TextureView to VideoPlayback. Each available SurfaceTexture is wrapped in a Surface
 * for the player, the player's video-size reports drive a crop transform, and when the texture is
 * destroyed the playback stops and the Surface made here is released.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.calvofen.call.screen.ringtones.call.VideoPlayerView;

/**
 * Plays a looped, silent video on a TextureView. Scale type 1 crops the video to fill the view;
 * any other value stretches it.
 */
public class VideoTextureView extends TextureView implements VideoPlayerView,
        TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayback playback = new VideoPlayback();
    /**
     * Read only in onVideoSizeChanged, so a new value takes effect at the next size report.
     */
    private int scaleType;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before any source, so open() hands this view to every player it prepares.
        playback.sizeListener = this;
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoPath(Context context, String path) {
        playback.setPath(context, path);
    }

    @Override
    public void setVideoResource(Context context, int resId) {
        playback.setResource(context, resId);
    }

    /**
     * The callers (the containers before a new source, onStop, hideLedView) use start() to halt
     * what is playing; the source is kept and starts over with the next source call.
     */
    @Override
    public void start() {
        playback.pause();
    }

    @Override
    public void stop() {
        playback.release();
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        playback.preparedListener = listener;
    }

    @Override
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        playback.setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Kept before setSurface(null) clears the field, so it can still be released once the
        // player has let go of it.
        Surface surface = playback.surface;
        playback.setSurface(null);
        if (surface != null) {
            surface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        // A null transform shows the video stretched over the whole view; zero sizes also take
        // this path, which avoids dividing by zero.
        if (scaleType != 1 || videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            setTransform(null);
            return;
        }
        // Example: a 1000x500 view and a 720x1280 video give scale max(1.389, 0.391) = 1.389. The
        // matrix then scales x by 720*1.389/1000 = 1.0 and y by 1280*1.389/500 = 3.556 around the
        // centre, which undoes the stretch and crops the top and bottom.
        float scale = Math.max(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
                getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }
}
