/*
 * Callbacks for one download's lifecycle, each keyed by the request's tag object.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

/**
 * 下载的回调
 */

public interface DownloadListener {

    void onStart(Object tag);

    void onProgress(Object tag, float progress);

    void onRemove(Object tag);

    void onComplete(Object tag);

}
