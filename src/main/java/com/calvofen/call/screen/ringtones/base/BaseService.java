/*
 * Subclasses inherit a null onBind and need only implement the start-command side of the service
 * lifecycle.
 */
package com.calvofen.call.screen.ringtones.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's started services: they are driven by start commands and cannot be bound.
 */
public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
