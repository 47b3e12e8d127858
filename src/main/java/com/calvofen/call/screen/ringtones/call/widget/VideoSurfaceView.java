/*
 * Connects a SurfaceView's holder callbacks to VideoPlayback: creating the surface opens the
 * stored source, and destroying it releases or resets the player. Source changes and the prepared
 * listener pass straight through.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvofen.call.screen.ringtones.call.VideoPlayerView;

/**
 * Plays a looped, silent video on a SurfaceView, stretched to the view.
 */
public class VideoSurfaceView extends SurfaceView implements VideoPlayerView, SurfaceHolder.Callback {
    final VideoPlayback playback = new VideoPlayback();

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered in the constructor so no surfaceCreated is missed; a source set earlier waits
        // in playback until the surface exists.
        getHolder().addCallback(this);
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
     * Halts what is playing, as in VideoTextureView.start().
     */
    @Override
    public void start() {
        playback.pause();
    }

    @Override
    public void stop() {
        // Releases the player, or resets it if it is shared; a later source call or a new surface
        // builds a fresh one.
        playback.release();
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        playback.preparedListener = listener;
    }

    /**
     * A SurfaceView cannot crop its content, so the scale type is not used here.
     */
    @Override
    public void setScaleType(int scaleType) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        playback.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder's surface belongs to the SurfaceView, so it is not released here, unlike in
        // VideoTextureView.
        playback.setSurface(null);
    }
}
