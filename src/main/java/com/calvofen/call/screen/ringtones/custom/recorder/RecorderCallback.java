/*
 * Receives whether a CameraRecorder recording start succeeded or threw.
 */
package com.calvofen.call.screen.ringtones.custom.recorder;

public interface RecorderCallback {
    void onSuccess();
    void onError();
}
