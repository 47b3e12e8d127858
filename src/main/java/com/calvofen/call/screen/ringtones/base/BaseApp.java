/*
 * Every application class built on it gets AppContextHolder filled before its own onCreate.
 */
package com.calvofen.call.screen.ringtones.base;

import android.app.Application;
import android.content.Context;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

/**
 * Application base: makes the application context reachable through AppContextHolder as soon as
 * the base context is attached, before any other start-up code runs.
 */
public class BaseApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the base context exists; if getApplicationContext() is still null,
        // init stores this Application itself.
        AppContextHolder.init(this);
    }
}
