/*
 * Fragment that plays one video file, where the play button and a tap on the video container both
 * toggle playback, and a close button reports an event and goes back. The path arrives in the
 * arguments from newInstance and is read in initData. stopPosition links the lifecycle methods:
 * onPause records where a playing video stopped, onSaveInstanceState keeps it across recreation,
 * and initData and onResume use it to choose between starting fresh and seeking back.
 */
package com.calvofen.call.screen.ringtones.gallery.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.base.BaseFragment;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.phone.call.flash.light.R;

public class VideoPlayFragment extends BaseFragment {

    @BindView(R.id.vv_preview)
    VideoView mVvPreview;
    @BindView(R.id.iv_video_play)
    ImageView mIvVideoPlay;
    @BindView(R.id.fl_video_container)
    FrameLayout mFlVideoContainer;

    /**
     * Holds -1 when the video was not running at the last pause, otherwise the millisecond
     * position to resume from; for example, leaving the screen at 12300 ms stores 12300, and
     * onResume seeks there.
     */
    private int stopPosition = -1;

    public static VideoPlayFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("video", path);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning false lets VideoView inform the user of the error itself instead of swallowing
        // it.
        mVvPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Brings the play icon back when the video ends, so the user can start it again.
        mVvPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIvVideoPlay.setVisibility(View.VISIBLE);
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlayback();
                return true;
            }
        });
        // Returning true claims every touch so the detector sees the whole gesture, including the
        // down event it needs before it can confirm a single tap.
        mFlVideoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        if (savedInstanceState != null) {
            stopPosition = savedInstanceState.getInt("stopPosition");
        }

        mVvPreview.setVideoPath(getArguments().getString("video"));
        // Autoplay happens only when no position was saved; otherwise onResume starts the video
        // and seeks.
        if (stopPosition == -1) {
            mVvPreview.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_play;
    }

    @OnClick({R.id.iv_video_play, R.id.iv_video_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_play:
                togglePlayback();
                break;
            case R.id.iv_video_close:
                StatisticsReporter.reportAction("c000_ugc_album_preclose");
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    private void togglePlayback() {

        if (mVvPreview.isPlaying()) {
            mIvVideoPlay.setVisibility(View.VISIBLE);
            mVvPreview.pause();
        } else {
            mIvVideoPlay.setVisibility(View.GONE);
            mVvPreview.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stopPosition != -1) {
            mVvPreview.start();
            mVvPreview.seekTo(stopPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running video records its position; a paused one resets to -1, so onResume does
        // not restart a video the user had stopped.
        if (mVvPreview.isPlaying()) {
            stopPosition = mVvPreview.getCurrentPosition();
        } else {
            stopPosition = -1;
        }
        mVvPreview.pause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("stopPosition", stopPosition);
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped and the listeners detached before the view goes away, so the
        // player's callbacks no longer point at this fragment's views.
        mVvPreview.stopPlayback();

        mVvPreview.setOnCompletionListener(null);
        mVvPreview.setOnPreparedListener(null);
        mVvPreview.setOnErrorListener(null);
        mVvPreview.suspend();
        super.onDestroyView();
    }
}
