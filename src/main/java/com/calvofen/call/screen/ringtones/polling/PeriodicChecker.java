package com.calvofen.call.screen.ringtones.polling;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Polls a condition on the main thread every intervalMs, at most maxTimes times. The first time it
 * holds, the polling stops and onSatisfied runs (on the main thread when runOnMain is set, else on
 * a new thread). start() restarts the count; stop() ends the polling.
 */
public class PeriodicChecker {

    public interface CheckCondition {
        boolean isSatisfied();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String tag;
    private final long intervalMs;
    private final int maxTimes;
    private final CheckCondition condition;
    private final Runnable onSatisfied;
    private final boolean runOnMain;
    private int times;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            times++;
            if (condition.isSatisfied()) {
                Log.d(tag, "satisfied after " + times + " checks");
                if (runOnMain) {
                    onSatisfied.run();
                } else {
                    new Thread(onSatisfied, tag).start();
                }
            } else if (times < maxTimes) {
                handler.postDelayed(this, intervalMs);
            } else {
                Log.d(tag, "gave up after " + times + " checks");
            }
        }
    };

    public PeriodicChecker(String tag, long intervalMs, int maxTimes, CheckCondition condition, Runnable onSatisfied, boolean runOnMain) {
        this.tag = tag;
        this.intervalMs = intervalMs;
        this.maxTimes = maxTimes;
        this.condition = condition;
        this.onSatisfied = onSatisfied;
        this.runOnMain = runOnMain;
    }

    public void start() {
        stop();
        times = 0;
        handler.postDelayed(poll, intervalMs);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }
}
