/*
 * Keeps start times per name in a shared map and writes durations or timestamps through write,
 * which sends each line both to logcat and to LogFileManager's file.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing notes for slow paths, written to logcat and the app's log file. start(name) marks a
 * start, record(name) notes the time since that start, log(name) notes that name happened.
 */
public class TimingLog {

    private static final String TAG = "TimingLog";
    /**
     * Keyed by name. A later start with the same name replaces the earlier time, and record never
     * removes an entry, so repeated records measure from the same start.
     */
    private static final Map<String, Long> starts = new HashMap<>();

    public static void start(String name) {
        synchronized (starts) {
            starts.put(name, SystemClock.elapsedRealtime());
        }
        write(name + " start");
    }

    public static void record(String name) {
        Long start;
        synchronized (starts) {
            start = starts.get(name);
        }
        // A missing start is logged, not thrown. For example, start at 1000 ms and record at 1250
        // ms gives "name 250 ms".
        write(start == null ? name + " (no start)" : name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    public static void log(String name) {
        write(name + " at " + SystemClock.elapsedRealtime() + " ms, thread " + Thread.currentThread().getName());
    }

    private static void write(String line) {
        Log.d(TAG, line);
        LogFileManager.getInstance().append(TAG + ": " + line);
    }
}
