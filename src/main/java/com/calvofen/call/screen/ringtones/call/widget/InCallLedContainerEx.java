/*
 * Same arrangement as the texture-based container, but drawing on a VideoSurfaceView. It exposes
 * LedVideoPlayerView and keeps a RingtonePlayer for sound. Every source setter calls start()
 * first, which starts the surface video and stops the player; only setVideoSource then plays the
 * ringtone path with its mode. stop() stops the video and releases the player, while release()
 * mutes it and pause() restores its volume without touching the video. Views are bound after
 * inflation, unbound on detach and bound again on reattach.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.call.LedVideoPlayerView;
import com.calvofen.call.screen.ringtones.call.VideoPlayerView;
import com.phone.call.flash.light.R;

/**
 * Preview player that shows video on a VideoSurfaceView and plays sound through a RingtonePlayer.
 * The video view is bound in onFinishInflate, so until then every call here skips the video.
 */
public class InCallLedContainerEx extends FrameLayout implements LedVideoPlayerView {
    @BindView(R.id.in_call_surface_video)
    VideoSurfaceView mVideoSurfaceView;
    /**
     * Built on every constructor chain, so it is never null, and kept across detach and reattach.
     */
    RingtonePlayer effectController;
    private Unbinder unbinder;

    public InCallLedContainerEx(Context context) {
        this(context, null);
    }

    public InCallLedContainerEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallLedContainerEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEffectController();
    }

    public InCallLedContainerEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initEffectController();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, not in the constructor, because the XML children are added only
        // once inflation finishes.
        unbinder = ButterKnife.bind(this);
    }

    private void initEffectController() {
        effectController = new RingtonePlayer();
    }

    @Override
    public void setPreparedListener(VideoPlayerView.PreparedListener preparedListener) {
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setPreparedListener(preparedListener);
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setScaleType(scaleType);
        }
    }

    @Override
    public void setVideoSource(Context context, String videoPath, String ringtonePath, int mode) {
        // Calling start() first stops any sound still playing before the new video path and
        // ringtone path are applied; the two paths may differ.
        start();
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setVideoPath(context, videoPath);
            effectController.playWithMode(context, ringtonePath, mode);
        }
    }

    @Override
    public void setVideoResource(Context context, int rawId) {
        // Raw video has no ringtone: the player stays stopped after start().
        start();
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setVideoResource(context, rawId);
        }
    }

    @Override
    public void setVideoPath(Context context, String videoPath) {
        start();
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setVideoPath(context, videoPath);
        }
    }

    @Override
    public void start() {
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.start();
            effectController.stop();
        }
    }

    @Override
    public void stop() {
        // If the surface view is unbound, the player is not released either.
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.stop();
            effectController.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unbound at an earlier detach, so the views are bound again.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbinder is set in onFinishInflate, so this view is expected to come from XML.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void release() {
        // Only mutes the player; the video is not touched.
        effectController.mute();
    }

    @Override
    public void pause() {
        effectController.restoreVolume();
    }
}
