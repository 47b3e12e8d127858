/*
 * Base for flashlight presenters: holds the FlashDevice and a list of StateListener objects, and
 * defines the mutable FlashState snapshot they receive. addListener skips a listener the list
 * already contains, and isAvailable asks the device directly, returning false when there is none.
 */
package com.calvofen.call.screen.ringtones.flash.presenter;

import com.calvofen.call.screen.ringtones.flash.device.FlashDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class FlashPresenter {

    protected FlashDevice device;

    protected List<StateListener> listeners;

    public FlashPresenter(FlashDevice device) {
        this.device = device;
        listeners = new ArrayList<>();
    }

    public void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * With BaseFlashDevice defaults, isSupported throws until the device's initialize has run.
     */
    public boolean isAvailable() {
        return device != null ? device.isSupported() : false;
    }


    /**
     * Interface notifying changes in the state of the flashlight.
     */
    public interface StateListener {

        void onStateChanged(FlashState state);
    }

    public static class FlashState {

        public boolean isEnable;

        public boolean isLightOn;

        /**
         * 1 is the default; copyAndReset restores it after each snapshot, so any other code lasts
         * for one copy.
         */
        public int descriptionCode = 1;

        public FlashState(boolean isEnable, boolean isLightOn) {
            this.isEnable = isEnable;
            this.isLightOn = isLightOn;
        }

        protected FlashState(boolean isEnable, boolean isLightOn, int code) {
            this.isEnable = isEnable;
            this.isLightOn = isLightOn;
            this.descriptionCode = code;
        }

        public FlashState copyAndReset() {
            FlashState s = new FlashState(isEnable, isLightOn, descriptionCode);
            descriptionCode = 1;
            return s;
        }

        @Override
        public String toString() {
            return "State{" +
                    "isEnable=" + isEnable +
                    ", isLightOn=" + isLightOn +
                    ", descriptionCode=" + descriptionCode +
                    '}';
        }
    }
}
