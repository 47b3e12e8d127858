/*
 * Supplies default setLightOn, setHoldCamera and isSupported that throw IllegalStateException
 * until initialize has run; register, unregister and release are left to subclasses.
 */
package com.calvofen.call.screen.ringtones.flash.device.impl;

import com.calvofen.call.screen.ringtones.flash.device.FlashDevice;

public abstract class BaseFlashDevice implements FlashDevice {

    boolean initialized;

    @Override
    public void initialize() {
        initialized = true;
    }

    private void ensureInitialized() {
        if (!initialized)
            throw new IllegalStateException("you must called initialize before use!");
    }

    @Override
    public void setLightOn(boolean isOn) {
        ensureInitialized();
    }

    @Override
    public void setHoldCamera(boolean isOn) {
        ensureInitialized();
    }

    @Override
    public boolean isSupported() {
        ensureInitialized();

        // An initialized base device reports no flash support unless a subclass overrides this.
        return false;
    }
}
