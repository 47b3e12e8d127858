/*
 * Decorates another AdFrequencyStrategy. Every record and read goes straight to the delegate,
 * while the wrapper keeps the visible flag and runs its own two-minute timer that turns tracking
 * off.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.calvofen.call.screen.ringtones.AppApplication;

/**
 * Passes all frequency data through to the delegate and adds a visible flag. The flag is true
 * after a show and false after a load (request) or a fill.
 */
public class AdFrequencyWrapper implements AdFrequencyStrategy {

    private AdFrequencyStrategy delegate;

    private boolean visible;

    public AdFrequencyWrapper(AdFrequencyStrategy delegate) {
        this.delegate = delegate;
    }

    @Override
    public void recordShow() {
        visible = true;
        delegate.recordShow();
    }

    @Override
    public void recordLoad() {
        visible = false;
        delegate.recordLoad();
    }

    @Override
    public void recordFill() {
        visible = false;
        delegate.recordFill();
    }

    @Override
    public void recordDailyCount() {
        // Leaves visible unchanged.
        delegate.recordDailyCount();
    }

    @Override
    public long getLastShowTime() {
        return delegate.getLastShowTime();
    }

    @Override
    public long getLastLoadTime() {
        return delegate.getLastLoadTime();
    }

    @Override
    public long getLastFillTime() {
        return delegate.getLastFillTime();
    }

    @Override
    public int getDailyCount() {
        return delegate.getDailyCount();
    }

    /**
     * Posted by setEnabled. It disables tracking through this wrapper's setEnabled, which forwards
     * false to the delegate and cancels this timer.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (isEnabled()) {
                setEnabled(false);
            }
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        // The delegate sees the change first. Any timer it keeps runs alongside this two-minute
        // one, and whichever fires first turns tracking off, because isEnabled reads the
        // delegate's flag.
        delegate.setEnabled(enabled);
        AppApplication.removeCallbacks(resetTask);
        if (enabled) {
            AppApplication.postDelayed(resetTask, 2 * 60 * 1000);
        }
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    public boolean isVisible() {
        return visible;
    }
}
