/*
 * Switches the camera torch through the system camera service and reports each request's outcome
 * to weakly held listeners. initialize() must run first, because it picks the camera id that
 * isSupported(), setLightOn() and release() all use. setLightOn() records the resulting state in
 * lightOn, and release() reads it so the torch is switched off only when this object left it on.
 * Listeners are held as weak references, so a registered listener does not keep its owner alive.
 */
package com.calvofen.call.screen.ringtones.flash.device.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import com.calvofen.call.screen.ringtones.flash.device.FlashStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Torch control through CameraManager.setTorchMode (API 23+). Every request reports its result to
 * the listeners at once: onLightOn on success, onError when the torch cannot be set.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LollipopFlashDevice extends BaseFlashDevice {

    private final CameraManager cameraManager;

    /**
     * Id of the first camera that reports a flash unit; null before initialize(), when none was
     * found, or when the lookup threw.
     */
    private String cameraId;

    /**
     * Last torch state this object set successfully; false after a failed request or release().
     */
    private boolean lightOn;

    private final ArrayList<WeakReference<FlashStateListener>> listeners = new ArrayList<>(1);

    public LollipopFlashDevice(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Looks up the first camera with a flash unit; without one the device is not supported.
     */
    @Override
    public void initialize() {
        super.initialize();
        // Cleared first, so a repeated initialize() whose lookup fails leaves the device
        // unsupported instead of keeping an old id.
        cameraId = null;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("LollipopFlashDevice", "initialize: ", e);
        }
    }

    @Override
    public boolean isSupported() {
        super.isSupported();
        return cameraId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void setLightOn(boolean isOn) {
        super.setLightOn(isOn);
        try {
            // Without a flash camera the request fails through the same path as a camera error, so
            // listeners get onError and never a misleading onLightOn.
            if (cameraId == null) {
                throw new IllegalStateException("no flash camera");
            }
            cameraManager.setTorchMode(cameraId, isOn);
            lightOn = isOn;
        } catch (Exception e) {
            Log.e("LollipopFlashDevice", "setLightOn: ", e);
            lightOn = false;
            for (FlashStateListener l : liveListeners()) {
                l.onError();
            }
            return;
        }
        for (FlashStateListener l : liveListeners()) {
            l.onLightOn(isOn);
        }
    }

    @Override
    public void register(FlashStateListener l) {
        synchronized (listeners) {
            // Removing l first keeps one entry per listener, so a repeated register does not
            // double its callbacks.
            unregister(l);
            listeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void unregister(FlashStateListener l) {
        synchronized (listeners) {
            // Walks backwards so that removing by index does not skip the next entry; cleared
            // references are dropped along the way.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                FlashStateListener observer = listeners.get(i).get();
                if (observer == null || observer == l) {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * Callbacks run from this copy after the lock is released, so a listener may register or
     * unregister while it is being called.
     */
    private ArrayList<FlashStateListener> liveListeners() {
        ArrayList<FlashStateListener> live = new ArrayList<>();
        synchronized (listeners) {
            for (WeakReference<FlashStateListener> ref : listeners) {
                if (ref.get() != null) {
                    live.add(ref.get());
                }
            }
        }
        return live;
    }

    /**
     * Turns the torch off if this device turned it on.
     */
    @Override
    public void release() {
        if (lightOn && cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, false);
            } catch (Exception e) {
                Log.e("LollipopFlashDevice", "release: ", e);
            }
            lightOn = false;
        }
    }
}
