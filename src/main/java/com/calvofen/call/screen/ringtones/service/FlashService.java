/*
 * Runs flash blinking in a service driven by command intents. showBlink and cancelBlink put a
 * command extra on an intent, and onStartCommand dispatches it to start or stop the
 * FlashBlinkTask. onCreate wraps the device from FlashFactory in a presenter and resets it on a
 * background thread. Every command then waits on the service's monitor until that thread sets
 * initialized, so early commands are held rather than run against an unreset device. While alive,
 * the service also keeps a ScreenBroadcastReceiver registered.
 */
package com.calvofen.call.screen.ringtones.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.calvofen.call.screen.ringtones.base.BaseService;
import com.calvofen.call.screen.ringtones.flash.presenter.FlashLightPresenter;
import com.calvofen.call.screen.ringtones.flash.presenter.FlashPresenter;
import com.calvofen.call.screen.ringtones.flash.FlashBlinkTask;
import com.calvofen.call.screen.ringtones.flash.device.FlashFactory;
import com.calvofen.call.screen.ringtones.receiver.ScreenBroadcastReceiver;

public class FlashService extends BaseService {

    /**
     * Guarded by this service's monitor: the init thread writes it and awaitInitialized reads it,
     * with notifyAll waking any waiters.
     */
    private boolean initialized = false;
    private FlashBlinkTask blinker;
    ScreenBroadcastReceiver screenReceiver;

    public static Intent createCommandIntent(Context context, String cmd){
        Intent intent=new Intent(context, FlashService.class);
        intent.putExtra("command", cmd);
        return intent;
    }

    /**
     * The type travels as the prop_blink_time extra and reaches blink unchanged, with -1 when the
     * extra is absent. Any Throwable from startService, such as a refused background start, is
     * swallowed.
     */
    public static void showBlink(Context context, int type) {
        try {
            Intent intent = createCommandIntent(context, "cm_show_blink");
            intent.putExtra("prop_blink_time", type);
            context.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    public static void cancelBlink(Context context) {
        try {
            Intent intent = createCommandIntent(context, "cm_cancel_blink");
            context.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    FlashLightPresenter flashDevice;
    @Override
    public void onCreate() {
        super.onCreate();

        flashDevice = new FlashLightPresenter(FlashFactory.create(this));
        flashDevice.addListener(new FlashPresenter.StateListener() {
            @Override
            public void onStateChanged(FlashPresenter.FlashState state) {

            }
        });
        blinker = new FlashBlinkTask(flashDevice);
        // Sets the flag and notifies while holding the monitor, so a thread in awaitInitialized
        // cannot miss the wake-up.
        final Thread initTask = new Thread("Flash-INIT") {
            @Override
            public void run() {
                super.run();
                synchronized (FlashService.this) {
                    flashDevice.reset();
                    initialized = true;
                    FlashService.this.notifyAll();
                }
            }
        };
        initTask.start();

        registerScreenReceiver();
    }

    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Blocks the calling thread until the init thread finishes; an interrupt is ignored and the
     * wait resumes.
     */
    private synchronized void awaitInitialized() {
        while (!initialized) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A START_STICKY restart may deliver a null intent, which is skipped; a missing
            // command becomes an empty string and ends in the unknown-command log.
            handleCommand(bundle.getString("command", ""), bundle);
        }
        return START_STICKY;
    }

    private void handleCommand(String cmd, Bundle bundle) {
        switch (cmd) {
            case "cm_show_blink":
                startBlink(bundle.getInt("prop_blink_time", -1));
                break;
            case "cm_cancel_blink":
                stopBlink();
                break;
            default:
                Log.e("FlashService", "handleCommand: unknown cmd:" + cmd);
        }
    }

    private void startBlink(int type) {
        awaitInitialized();
        blinker.blink(250L, type);
    }

    private void stopBlink() {
        awaitInitialized();
        blinker.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Waits for initialization first, so destroying the service right after creation still
        // blocks until the device reset has run.
        stopBlink();
        unregisterScreenReceiver();
        if (flashDevice != null) {
            flashDevice.destroy();
        }
    }
}
