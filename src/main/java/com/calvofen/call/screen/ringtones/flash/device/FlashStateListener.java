package com.calvofen.call.screen.ringtones.flash.device;

/**
 * Interface for listening to flashlight events.
 */
public interface FlashStateListener {

    /**
     * Called when the flashlight is on or off.
     *
     * @param isOn {@code true} if the flashlight is on.
     */
    void onLightOn(boolean isOn);

    /**
     * Called when the flashlight is in the available.
     *
     * @param isAvailable {@code true} if the flashlight is available, otherwise (@code false).
     */
    void onAvailabilityChanged(boolean isAvailable);

    /**
     * Called when an error occurs while trying to turn the flashlight on.
     */
    void onError();
}
