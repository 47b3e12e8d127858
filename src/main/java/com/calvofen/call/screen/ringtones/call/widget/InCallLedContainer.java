/*
 * Pairs a VideoTextureView for the picture with a RingtonePlayer for sound behind the
 * LedVideoPlayerView interface. Each source setter calls start() first, which starts the video
 * view and stops the ringtone player, then loads the new source; only setVideoSource also plays
 * sound. stop() stops the video and releases the player, release() only mutes it and pause() only
 * restores its volume. Bindings are made in onFinishInflate, dropped on detach and made again on
 * the next attach.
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
 * Preview player that shows video on a VideoTextureView and plays sound through a RingtonePlayer.
 * The video view is bound in onFinishInflate, so until then every call here skips the video.
 */
public class InCallLedContainer extends FrameLayout implements LedVideoPlayerView {
    @BindView(R.id.in_call_sv_video)
    VideoTextureView mInCallSurfaceView;
    /**
     * Created on every constructor path, so it is never null; the one- and two-argument forms
     * reach it through the chained constructors.
     */
    RingtonePlayer effectController;
    private Unbinder unbinder;

    public InCallLedContainer(Context context) {
        this(context, null);
    }

    public InCallLedContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallLedContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEffectController();
    }

    public InCallLedContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initEffectController();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so this is the first point where the video view can
        // be bound.
        unbinder = ButterKnife.bind(this);
    }

    private void initEffectController() {
        effectController = new RingtonePlayer();
    }

    @Override
    public void setPreparedListener(VideoPlayerView.PreparedListener preparedListener) {
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.setPreparedListener(preparedListener);
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.setScaleType(scaleType);
        }
    }

    @Override
    public void setVideoSource(Context context, String videoPath, String audioPath, int mode) {
        // start() runs before the new source so the previous sound is stopped. Path and mode then
        // go to the player, for example the same .vdat path and mode 1 that InCallFloatView
        // passes.
        start();
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.setVideoPath(context, videoPath);
            effectController.playWithMode(context, audioPath, mode);
        }
    }

    @Override
    public void setVideoResource(Context context, int rawId) {
        // A raw resource plays video only; the ringtone player is left stopped by start().
        start();
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.setVideoResource(context, rawId);
        }
    }

    @Override
    public void setVideoPath(Context context, String videoPath) {
        start();
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.setVideoPath(context, videoPath);
        }
    }

    @Override
    public void start() {
        // With the video view unbound, the player is skipped as well.
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.start();
            effectController.stop();
        }
    }

    @Override
    public void stop() {
        if (mInCallSurfaceView != null) {
            mInCallSurfaceView.stop();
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
        effectController.mute();
    }

    @Override
    public void pause() {
        effectController.restoreVolume();
    }
}
