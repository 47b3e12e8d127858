/*
 * Basic contract for a view that plays a video from a file path or a raw resource, starts and
 * stops it, and reports readiness through PreparedListener.
 */
package com.calvofen.call.screen.ringtones.call;

import android.content.Context;

/**
 * 视频播放view
 */

public interface VideoPlayerView {
    void setVideoPath(Context context, String path);

    void setVideoResource(Context context, int resId);

    void start();

    void stop();

    void setPreparedListener(PreparedListener listener);

    void setScaleType(int scaleType);

    interface PreparedListener {
        void onPrepared();
    }
}
