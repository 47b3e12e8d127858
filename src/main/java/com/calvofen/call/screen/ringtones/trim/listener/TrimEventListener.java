/*
 * Callback contract through which a trim host follows one cut to its result, cancellation or
 * error.
 */
package com.calvofen.call.screen.ringtones.trim.listener;

/**
 * Events of one trim. onResult is called by VideoCutter from the background thread with the path
 * of the written clip.
 */
public interface TrimEventListener {
    void onTrimStart();

    void onResult(String path);

    void onCancel();

    void onError(String message);
}
