package com.calvofen.call.screen.ringtones.flash.device;

/**
 * Flashlight abstraction for communicating with platform specific implementations.
 */
public interface FlashDevice {

    /**
     * In BaseFlashDevice, setLightOn, setHoldCamera and isSupported throw IllegalStateException
     * until this has run. Implementations may override that check.
     */
    void initialize();

    /**
     * Adds a listener for flashlight events.
     *
     * @param l The listener to add.
     */
    void register(FlashStateListener l);

    /**
     * Removes a listener for flashlight events.
     *
     * @param l The listener to remove.
     */
    void unregister(FlashStateListener l);

    /**
     * When the light is turned off, the camera may be kept hold.
     */
    void setHoldCamera(boolean hold);

    /**
     * Releases resources being held.
     */
    void release();

    /**
     * Sets the flashlight on or off.
     *
     * @param isOn {@code true} if the flashlight should be on.
     */
    void setLightOn(boolean isOn);

    /**
     * Determines if flash light is supported.
     *
     * @return {@code true} if flash light is supported on the device.
     */
    boolean isSupported();
}
