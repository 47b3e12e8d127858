/*
 * Combines a video player, a frame strip and a PosTrimmer into one trimming screen. onRangeChanged
 * turns the trimmer's ratios into start and end milliseconds, parks the player at the start and
 * refreshes the time labels. A tap on the video area toggles playback, and a Handler polls the
 * play position to draw progress and stop at the selection end. Confirming hands the range to
 * VideoCutter on a background task and reports through TrimEventListener; setVideo starts loading,
 * onVideoPrepared sets the default span, and release stops polling and queued work.
 */
package com.calvofen.call.screen.ringtones.trim.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.trim.listener.TrimEventListener;
import com.calvofen.call.screen.ringtones.trim.listener.TrimRangeListener;
import com.calvofen.call.screen.ringtones.trim.util.MainThreadRunner;
import com.calvofen.call.screen.ringtones.trim.util.TaskRunner;
import com.calvofen.call.screen.ringtones.trim.util.VideoCutter;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import java.io.File;

public class VideoTrimmer extends RelativeLayout implements TrimRangeListener {

    private TimeLineView timeLine;
    private VideoView videoView;
    private ImageView playIcon;
    private RelativeLayout surfaceLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView selectTimeText;
    private PosTrimmer posTrimmer;

    private View cancelAction;
    private View sureAction;

    private Uri videoUri;
    /**
     * Set when the player is prepared; until then it is 0, and every derived millisecond value is
     * 0 too.
     */
    private int durationMs;
    private TrimEventListener trimListener;
    /**
     * Selection bounds in milliseconds, written by onRangeChanged and read by the background cut
     * task.
     */
    private float startMs;
    private float endMs;
    /**
     * Written on the background cut task; getFileName returns null until a cut has returned.
     */
    private String outputFile;

    /**
     * Each message redraws progress and, while the video plays, schedules the next one 10 ms
     * later, so polling ends by itself once playback stops; the message code is not read.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            if (videoView.isPlaying()) {
                sendEmptyMessageDelayed(0, 10);
            }
        }
    };

    public VideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.trimmer_view, this, true);
        timeLine = (TimeLineView) rootView.findViewById(R.id.preview_cut);
        videoView = (VideoView) rootView.findViewById(R.id.video_loader);
        playIcon = (ImageView) rootView.findViewById(R.id.play_icon);

        startTimeText = (TextView) rootView.findViewById(R.id.start_time);
        selectTimeText = (TextView) rootView.findViewById(R.id.select_time);
        endTimeText = (TextView) rootView.findViewById(R.id.end_time);

        posTrimmer = (PosTrimmer) rootView.findViewById(R.id.pos_select);

        cancelAction = rootView.findViewById(R.id.cancel_action);
        sureAction = rootView.findViewById(R.id.sure_action);

        surfaceLayout = (RelativeLayout) rootView.findViewById(R.id.layout_surface_view);
        this.bindListeners();
    }

    private void bindListeners() {
        // This view receives every range change from the PosTrimmer, including the one made when
        // the video is prepared.
        posTrimmer.addListener(this);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTrim();
            }
        });

        sureAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTrim();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (trimListener != null) {
                    trimListener.onError("" + what);
                }
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoCompleted(mp);
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        togglePlayback();
                        return true;
                    }
                });

        surfaceLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims the whole gesture, which the detector needs in order to
                // confirm a single tap.
                return true;
            }
        });

    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            videoView.pause();
            // Dropping queued messages ends the polling at once rather than after one more update.
            progressHandler.removeCallbacksAndMessages(null);
        } else {
            StatisticsReporter.reportAction("c000_ugc_album_paly");

            playIcon.setVisibility(View.GONE);
            videoView.start();
            // Starts the poll loop in progressHandler.
            progressHandler.sendEmptyMessage(10000);
        }
    }

    private void cancelTrim() {
        videoView.stopPlayback();
        if (trimListener != null) {
            trimListener.onCancel();
        }
    }

    private void confirmTrim() {
        // Each label check shows the same toast and stops the trim before any player or file work.
        if ("00:00".equals(selectTimeText.getText())) {
            ToastUtil.showToast(AppApplication.getAppContext(),
                    R.string.toast_time_short);
            return;
        }
        if ("00:00".equals(endTimeText.getText())) {
            ToastUtil.showToast(AppApplication.getAppContext(),
                    R.string.toast_time_short);
            return;
        }
        if (startTimeText.getText().equals(endTimeText.getText())) {
            ToastUtil.showToast(AppApplication.getAppContext(),
                    R.string.toast_time_short);
            return;
        }

        playIcon.setVisibility(View.VISIBLE);

        videoView.pause();

        // Pausing and clearing progress first leaves the screen still while the cut runs.
        posTrimmer.setPlayingProgress(0);

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(getContext(), videoUri);

        // The source file is built from the URI's path, so the cut reads the video from that path
        // on disk.
        final File file = new File(videoUri.getPath());

        if (trimListener != null) {
            trimListener.onTrimStart();
        }

        TaskRunner.execute(new TaskRunner.BackgroundTask("", 0, "") {
            @Override
            public void execute() {
                try {
                    // An end below the start is clamped, so the reported length is never negative
                    // and the cut end never precedes its start.
                    float trimDuration = Math.max(0, endMs - startMs);
                    StatisticsReporter.reportActionWithValue(String.valueOf(trimDuration),
                            "t000_ugc_album_lenth_save");
                    // VideoCutter receives the output folder, not a file name, along with the trim
                    // listener.
                    outputFile = VideoCutter.cut(file, getDestinationPath(),
                            (long) startMs, (long) Math.max(startMs, endMs),
                            trimListener);
                } catch (final Throwable e) {
                    // Failures go to the listener's error callback rather than being dropped.
                    if (trimListener != null) {
                        trimListener.onError(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Creates the output folder if needed and returns its path with a trailing separator.
     */
    private String getDestinationPath() {
        File mFolder = new File(AppDirs.videoDir);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        String filepath = mFolder.getPath() + File.separator;
        Log.e("VideoTrimmer", filepath);
        return filepath;
    }

    private void updateProgress() {
        int progressMs = videoView.getCurrentPosition();

        // The play position as a fraction of the whole video matches the ratio scale PosTrimmer
        // uses; 15000 ms of 60000 ms gives 0.25.
        float progressRate = progressMs / (float) durationMs;
        this.posTrimmer.setPlayingProgress(progressRate);
        // Reaching the selection end pauses and returns to the selection start, so playback covers
        // only the selected range.
        if (progressMs >= endMs) {
            this.videoView.pause();
            resetToStart();
        }
    }

    private void onVideoPrepared(MediaPlayer mp) {
        this.durationMs = mp.getDuration();
        // The default span is at most 15000 ms: a 60000 ms video gives ratio 0.25, a 10000 ms one
        // gives 1.5, capped to the full width. setMaxWidth notifies this view, so onRangeChanged
        // has set startMs before the seek below.
        float widthRatio = 15000f / durationMs;
        this.posTrimmer.setMaxWidth(Math.min(1, widthRatio));
        mp.seekTo((int) startMs);
    }

    private void onVideoCompleted(MediaPlayer mp) {
        resetToStart();
    }

    private void resetToStart() {
        // Returns to the selection start and hides the progress line, ready for the next play.
        videoView.seekTo((int) startMs);
        playIcon.setVisibility(VISIBLE);
        posTrimmer.setPlayingProgress(0);
    }

    public void setVideo(final Uri video) {
        videoUri = video;
        // VideoView prepares asynchronously; onVideoPrepared runs once it is ready.
        videoView.setVideoURI(video);
        timeLine.setVideo(video);
    }

    public void setOnTrimVideoListener(TrimEventListener onTrimVideoListener) {
        trimListener = onTrimVideoListener;
    }

    @Override
    public void onRangeChanged(float minValue, float maxValue, float scrolling) {
        // Any range change stops playback and clears the progress line before the new bounds
        // apply.
        videoView.pause();
        posTrimmer.setPlayingProgress(0);
        playIcon.setVisibility(View.VISIBLE);
        // Ratios become milliseconds, with the end also capped 15000 ms past the start; for a
        // 60000 ms video, ratios 0.25 and 0.6 give 15000 and min(30000, 36000) = 30000.
        startMs = minValue * durationMs;
        endMs = Math.min(startMs + 15 * 1000, maxValue * durationMs);

        videoView.seekTo((int) startMs);
        // The start and pause pair leaves the player paused at startMs.
        videoView.start();
        videoView.pause();

        String start = formatTime(startMs);
        String end = formatTime(endMs);
        // The shown length is the difference of the two formatted labels, so it counts whole
        // seconds: 15400 and 30900 ms show 00:15 and 00:30, giving a length of 00:15.
        String longTime = formatTime(parseTime(end) - parseTime(start));
        selectTimeText.setText(longTime);
        startTimeText.setText(start);
        endTimeText.setText(end);
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once an hour is reached; whole days are left out
     * of the hour, and any value at or below 0 gives 00:00. Example: 3723000 is 1 h, 2 min, 3 s,
     * so 01:02:03, and 75000 gives 01:15.
     */
    private String formatTime(float time) {
        if (time <= 0) {
            return "00:00";
        } else {
            long oneSecond = 1000;
            long oneMinuteSec = 60 * oneSecond;
            long oneHourSec = oneMinuteSec * 60;
            long oneDaySec = oneHourSec * 24;
            long day = (long) Math.max(0, time / oneDaySec);
            long hour = (long) Math.max(0, (time - day * oneDaySec) / oneHourSec);
            long minute = (long) Math.max(0, (time - day * oneDaySec - hour * oneHourSec)
                    / oneMinuteSec);
            long second = (long) Math.max(0, (time - day * oneDaySec - hour * oneHourSec - minute
                    * oneMinuteSec) / oneSecond);
            String result;
            String hourStr;
            String minuteStr;
            String secondStr;

            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }

            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = minute + "";
            }

            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = second + "";
            }

            if (hour > 0) {
                result = hourStr + ":" + minuteStr + ":" + secondStr;
            } else {
                result = minuteStr + ":" + secondStr;
            }
            return result;
        }
    }

    /**
     * Reverses formatTime, reading three fields as hours, minutes and seconds and any other count
     * as minutes and seconds; 01:15 gives 75000.
     */
    private float parseTime(String format) {
        String[] num = format.split(":");
        float result;
        if (num.length == 3) {
            result = Integer.valueOf(num[0]) * 60 * 60 * 1000 + Integer.valueOf(num[1]) * 60 * 1000
                    + Integer.valueOf(num[2]) * 1000;
        } else {
            result = Integer.valueOf(num[0]) * 60 * 1000 + Integer.valueOf(num[1]) * 1000;
        }
        return result;
    }

    /**
     * Removes pending progress polls and cancels queued work through TaskRunner and
     * MainThreadRunner.
     */
    public void release() {
        progressHandler.removeCallbacksAndMessages(null);
        TaskRunner.cancel("", true);
        MainThreadRunner.cancel("");
    }

    public String getFileName() {
        return outputFile;
    }

}
