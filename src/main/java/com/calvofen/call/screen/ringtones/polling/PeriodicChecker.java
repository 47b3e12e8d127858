/*
 * Runs a bounded background poll in which start() replaces any earlier run with a new worker
 * thread. The worker field acts as a shared token: each thread and each posted callback compares
 * it with itself and quits once stop() or a newer start() has changed it.
 */
package com.calvofen.call.screen.ringtones.polling;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls a condition on its own thread, every periodMs, at most times times. The first time the
 * condition holds, polling ends and onSatisfied runs (on the main thread when runOnMainThread is
 * set). stop() ends polling; an onSatisfied not yet run is then dropped. start() restarts.
 */
public class PeriodicChecker {

    public interface CheckCondition {
        boolean check();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String name;
    private final int periodMs;
    private final int times;
    private final CheckCondition condition;
    private final Runnable onSatisfied;
    private final boolean runOnMainThread;
    /**
     * Current worker, or null when stopped; volatile because the worker thread and the main-thread
     * callback read it outside the lock.
     */
    private volatile Thread worker;

    public PeriodicChecker(String name, int periodMs, int times, CheckCondition condition,
                           Runnable onSatisfied, boolean runOnMainThread) {
        this.name = name;
        this.periodMs = periodMs;
        this.times = times;
        this.condition = condition;
        this.onSatisfied = onSatisfied;
        this.runOnMainThread = runOnMainThread;
    }

    public synchronized void start() {
        stop();
        worker = new Thread(name) {
            @Override
            public void run() {
                // The sleep comes before each check, so the first check happens periodMs after
                // start(), and times of 0 or less checks nothing; e.g. periodMs 500 and times 4
                // gives checks at about 0.5, 1, 1.5 and 2 s.
                for (int i = 0; i < times && worker == this; i++) {
                    try {
                        Thread.sleep(periodMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // An interrupt that arrives after the sleep returned is not thrown here, so
                    // this token check catches a stop() made in that gap.
                    if (worker != this) {
                        return;
                    }
                    if (condition.check()) {
                        deliver(this);
                        return;
                    }
                }
            }
        };
        worker.start();
    }

    public synchronized void stop() {
        Thread running = worker;
        worker = null;
        if (running != null) {
            running.interrupt();
        }
    }

    private void deliver(final Thread from) {
        // Without the main-thread flag, onSatisfied runs at once on the worker thread, and a later
        // stop() cannot drop it.
        if (!runOnMainThread) {
            onSatisfied.run();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when stop() or a new start() came in between.
                if (worker == from) {
                    worker = null;
                    onSatisfied.run();
                }
            }
        });
    }
}
