/*
 * Static helpers for the Robolectric tests. One is a polling wait that keeps driving the main
 * looper. Another reflectively resets ButterKnife's process-wide click flag. The last searches the
 * log entries kept under the StatisticsManager tag.
 */
package com.calvofen.call.screen.ringtones;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What several tests need: waiting for background work, ButterKnife's click debounce, the statistics log. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (work handed to Rx io threads and the stand-in servers comes back). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 seconds. Each round runs 10 ms of main-looper time and then sleeps 5
        // ms of real time, so results posted from other threads reach the looper.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.call());
    }

    /**
     * ButterKnife's click debounce is process-wide; a click of an earlier test whose re-enable never
     * ran would swallow this test's first click.
     */
    public static void resetClickDebounce() throws Exception {
        // Passing null as the target to setBoolean works only because enabled is a static field.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Whether the statistics stand-in logged a report holding the text. */
    public static boolean reported(String text) {
        // Matching is a plain substring test on each message, so any report under that tag
        // containing the text counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsManager")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
