/*
 * Starts the blink service when a call begins, if the call LED setting is on, and stops it when
 * the call ends or is cancelled.
 */
package com.calvofen.call.screen.ringtones.call.handler;

import android.content.Context;

import com.calvofen.call.screen.ringtones.call.CallFlashHandler;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.service.FlashService;

/**
 * 来电闪烁service
 */

public class FlashServiceCallHandler implements CallFlashHandler {
    private AppConfig settings;

    /**
     * Set only when this handler started a blink, so end and cancel stop only that blink, even if
     * the setting changed mid-call.
     */
    boolean flashOn;

    public FlashServiceCallHandler() {
        settings = ConfigProxyFactory.create(AppConfig.class);
    }

    @Override
    public void onCallStarted(Context context, String number) {
        if (settings.isCallLedOn()) {
            FlashService.showBlink(context, -1);
            flashOn = true;
        }
    }

    @Override
    public void onCallEnded(Context context) {
        if (flashOn) {
            FlashService.cancelBlink(context);
            flashOn = false;
        }
    }

    @Override
    public void onCallCancelled(Context context) {
        if (flashOn) {
            FlashService.cancelBlink(context);
            flashOn = false;
        }
    }
}
