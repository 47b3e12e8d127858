/*
 * Groups the two start-up calls so that AppApplication controls the gap between them: setUp only
 * calls the config manager's getInstance(), and init drains the ad loader's queue.
 */
package com.calvofen.call.screen.ringtones.bootstrap;

import android.app.Application;

import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;

/**
 * Starts the app's engines in the main process, in two steps called by AppApplication.onCreate.
 */
public class EngineBootstrap {

    /**
     * Early step: the config manager and its change stream, so every later config write reaches
     * the observers.
     */
    public static void setUp() {
        // Called for its effect; the returned instance is not kept.
        AppConfigManager.getInstance();
    }

    /**
     * Late step, after the buy channel is known (ad requests carry it): the ad loader becomes
     * ready and loads the requests queued until now.
     */
    public static void init(Application application) {
        AdLoader.getInstance().flushPending();
    }
}
