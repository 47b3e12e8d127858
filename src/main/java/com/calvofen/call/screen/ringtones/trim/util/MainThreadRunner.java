/*
 * Static helper over one main-looper handler that schedules runnables under a string id and drops
 * them by that same id.
 */
package com.calvofen.call.screen.ringtones.trim.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts work to the main thread under an id, so that all work of one id can be cancelled at once.
 */
public final class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void post(String id, Runnable runnable, long delayMs) {
        // The interned id is the message token, and removal matches tokens by identity.
        HANDLER.postAtTime(runnable, id.intern(), SystemClock.uptimeMillis() + delayMs);
    }

    public static void cancel(String id) {
        // Removes every runnable still queued under the id; one that is already running is not
        // stopped.
        HANDLER.removeCallbacksAndMessages(id.intern());
    }
}
