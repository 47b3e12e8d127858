/*
 * Extends the video player view with one setter that takes a URL, a file path or a raw resource,
 * plus pause and release.
 */
package com.calvofen.call.screen.ringtones.call;

import android.content.Context;

/**
 * 闪光灯的视频播放view接口
 */

public interface LedVideoPlayerView extends VideoPlayerView {

    void setVideoSource(Context context, String url, String filePath, int rawResId);

    void release();

    void pause();
}
