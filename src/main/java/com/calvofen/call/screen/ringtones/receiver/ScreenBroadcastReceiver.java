/*
 * Maps screen and unlock broadcasts onto the suspension-ad manager: unlocking force-starts it, the
 * screen turning on starts it and the screen turning off stops it. Any other action falls through
 * the switch untouched. FlashService registers it at runtime, which the screen on and off
 * broadcasts need, because they are not delivered to manifest-declared receivers.
 */
package com.calvofen.call.screen.ringtones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionAdManager;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_USER_PRESENT:
                //解锁
                onUserPresent();
                break;
            case Intent.ACTION_SCREEN_ON:
                //亮屏
                onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                //灭屏
                onScreenOff();
                break;
        }
    }

    private void onUserPresent() {
        SuspensionAdManager.getInstance().forceStart();
    }

    private void onScreenOn() {
        SuspensionAdManager.getInstance().start();
    }

    private void onScreenOff() {
        SuspensionAdManager.getInstance().stop();
    }
}
