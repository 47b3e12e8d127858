/*
 * Keeps a FlashState for the flashlight and turns device callbacks into listener updates. Device
 * events may arrive on any thread, so each callback only posts to a main-looper RefreshHandler,
 * which updates the state and notifies listeners there. Requests such as toggle go straight to the
 * device, and the light state changes only when the device reports back. reset must run before
 * isAvailable, toggle or any refresh message, since state is null until then.
 */
package com.calvofen.call.screen.ringtones.flash.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvofen.call.screen.ringtones.flash.device.FlashDevice;
import com.calvofen.call.screen.ringtones.flash.device.FlashFactory;
import com.calvofen.call.screen.ringtones.flash.device.FlashStateListener;

/**
 * This class manages the flashlight logic.
 */
public class FlashLightPresenter extends FlashPresenter implements FlashStateListener {

    private final RefreshHandler handler;

    private FlashState state;

    /**
     * Registers itself with the device; CameraFlashDevice holds listeners weakly, so callbacks
     * stop if nothing else keeps this presenter alive.
     */
    public FlashLightPresenter(FlashDevice device) {
        super(device);

        device.register(this);
        handler = new RefreshHandler(Looper.getMainLooper());
    }

    /**
     * Reset the flashlight system.
     */
    public void reset() {
        device.initialize();

        state = new FlashState(device.isSupported(), false);

        if (FlashFactory.isSdkSupported()) {
            state.descriptionCode = 0;
        }

        notifyListeners();
    }

    @Override
    public void onLightOn(boolean on) {
        ensureAvailable();

        handler.obtainMessage(RefreshHandler.REFRESH_FLASH_STATE, on).sendToTarget();
    }

    @Override
    public void onError() {
        ensureAvailable();

        Log.e("FlashLightPresenter", "onFlashlightError");

        handler.obtainMessage(RefreshHandler.ERROR, false).sendToTarget();
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        ensureAvailable();

        handler.obtainMessage(RefreshHandler.REFRESH_AVAIL, available).sendToTarget();
    }

    private void ensureAvailable() { }

    @Override
    public boolean isAvailable() {
        return state.isEnable;
    }

    /**
     * Toggles the flashlight on/off.
     */
    public void toggle() {
        // Flips the last reported state, not the last request: isLightOn changes only when the
        // device's report is handled, so a toggle issued before that requests the same state
        // again.
        setEnabled(!state.isLightOn);
    }

    /**
     * Turns the flashlight on/off.
     *
     * @param isOn {@code true} if the light should be turned on.
     */
    public void setEnabled(boolean isOn) {
        device.setLightOn(isOn);
    }

    public void setHoldCamera(boolean isHold) {
        device.setHoldCamera(isHold);
    }

    /**
     * Unregisters before releasing so no further device callbacks arrive, then removes queued
     * handler messages for codes 1, 2 and 3 and clears state listeners.
     */
    public void destroy() {
        if (device != null) {
            device.unregister(this);

            device.setHoldCamera(false);
            device.release();
        }

        if (handler != null) {
            handler.removeMessages(RefreshHandler.REFRESH_FLASH_STATE);
            handler.removeMessages(2);
            handler.removeMessages(RefreshHandler.REFRESH_AVAIL);
        }

        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Updates the flashlight on/off state and notifies listeners.
     *
     * @param isOn {@code true} if the flashlight is on.
     */
    private void updateLightOn(boolean isOn) {
        // Listeners hear only an actual change of isLightOn; repeated reports are dropped.
        final boolean stateChanged = isOn != state.isLightOn;

        ensureAvailable();

        if (stateChanged) {
            state.isLightOn = isOn;
            notifyListeners();
        }
    }

    /**
     * Marks the light as off and notifies listeners.
     */
    private void turnOffLight() {
        // Notifies even if the light was already off, so each ERROR message produces a
        // notification.
        state.isLightOn = false;
        notifyListeners();
    }

    private void updateEnabled(boolean enable) {
        final boolean stateChanged = enable != state.isEnable;

        if (stateChanged) {
            state.isEnable = enable;
            notifyListeners();
        }
    }

    /**
     * copyAndReset runs once per listener, so only the first listener sees a non-default
     * descriptionCode and later ones get 1; with no listeners the code is kept until the next
     * notification.
     */
    private void notifyListeners() {
        if (listeners != null) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(state.copyAndReset());
            }
        }
    }

    /**
     * A true light or availability report marks descriptionCode 1, an error marks 2 and turns the
     * light off. Unknown codes throw inside the try and, like any other failure, are only logged.
     */
    protected final class RefreshHandler extends Handler {

        private static final int REFRESH_FLASH_STATE = 1;

        private static final int ERROR = -1;

        private static final int REFRESH_AVAIL = 3;

        private RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String type = null;
            try {
                switch (msg.what) {
                    case REFRESH_FLASH_STATE:
                        type = "REFRESH_FLASH_STATE";

                        if ((Boolean) msg.obj) {
                            state.descriptionCode = 1;
                        }

                        updateLightOn((Boolean) msg.obj);
                        break;
                    case ERROR:
                        type = "ERROR";

                        state.descriptionCode = 2;
                        turnOffLight();
                        break;
                    case REFRESH_AVAIL:
                        type = "REFRESH_AVIL";
                        if ((Boolean) msg.obj) {
                            state.descriptionCode = 1;
                        }
                        refreshEnabled((Boolean) msg.obj);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown msg: " + msg.what);
                }
            } catch (Throwable t) {
                type = "Error in " + type;
                Log.w("FlashLightPresenter", type, t);
            }
        }
    }

    private void refreshEnabled(boolean isFlashAvailable) {
        updateEnabled(isFlashAvailable);
    }
}
