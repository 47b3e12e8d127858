package com.calvofen.call.screen.ringtones.crash;

import android.content.Context;

// Reporting hooks; all of them are no-ops.
public class Reporter {
    /**
     * The context is accepted but never stored.
     */
    public static void init(Context context) {
    }

    public static void logEvent(String event) {
    }

    public static void logError(Throwable t) {
    }
}
