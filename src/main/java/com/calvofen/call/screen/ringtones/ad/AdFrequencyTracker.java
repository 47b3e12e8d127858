/*
 * Keeps one placement's last show, load and fill timestamps and its daily show count with the day
 * of year, in memory and backed by the preferences file named by AdPrefKeys. Each field starts at
 * -1, is read lazily from preferences on its first get and is then cached. The record methods
 * update the cache and persist it. setEnabled arms a three-minute timer that turns tracking back
 * off.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 辅助记录用户展示行为
 * 包括上次展示时间、每日展示次数、上次加载时间等
 */
public class AdFrequencyTracker implements AdFrequencyStrategy {
    private AdPrefKeys config;
    private long lastLoadTime = -1; // 上次请求广告的时间
    private long lastFillTime = -1; // 上次填充广告的时间
    private volatile int dailyCount = -1; // 每日展示次数
    private long lastShowTime = -1; // 上次展示时间
    private int countDay = -1; // 统计展示次数的日期
    private volatile boolean enabled = false;
    /**
     * ResetTask holds only a weak reference, so a pending timer does not keep this tracker
     * reachable.
     */
    private Runnable resetTask = new ResetTask(this);

    public AdFrequencyTracker(AdPrefKeys config) {
        this.config = config;
    }

    @Override
    public void recordShow() {
        lastShowTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(config.getPrefsName()).putLongAsync(config.getShowTimeKey(), lastShowTime);
    }

    @Override
    public void recordLoad() {
        lastLoadTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(config.getPrefsName()).putLongAsync(config.getLoadTimeKey(), lastLoadTime);
    }

    @Override
    public void recordFill() {
        lastFillTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(config.getPrefsName()).putLongAsync(config.getLoadSuccessTimeKey(), lastFillTime);
    }

    @Override
    public void recordDailyCount() {
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // getDailyCount zeroes the count first when the stored day differs from today, so the
        // increment starts a new day at 1. Example: stored day 100, today 101, count 4 becomes 0,
        // then 1, and day 101 is saved.
        dailyCount = getDailyCount();
        dailyCount++;
        countDay = currentDay;
        // Count and day are committed together with commit(), unlike the timestamps, which go
        // through putLongAsync.
        PreferencesHelper.getInstance(config.getPrefsName()).getPreferences().edit()
                .putInt(config.getShowTimesTodayKey(), dailyCount)
                .putInt(config.getShowTimesDateKey(), countDay)
                .commit();
    }

    @Override
    public long getLastShowTime() {
        if (lastShowTime == -1) {
            lastShowTime = PreferencesHelper.getInstance(config.getPrefsName()).getLong(config.getShowTimeKey(), 0);
        }
        return lastShowTime;
    }

    @Override
    public long getLastLoadTime() {
        if (lastLoadTime == -1) {
            lastLoadTime = PreferencesHelper.getInstance(config.getPrefsName()).getLong(config.getLoadTimeKey(), 0);
        }
        return lastLoadTime;
    }

    @Override
    public long getLastFillTime() {
        if (lastFillTime == -1) {
            lastFillTime = PreferencesHelper.getInstance(config.getPrefsName()).getLong(config.getLoadSuccessTimeKey(), 0);
        }
        return lastFillTime;
    }

    @Override
    public int getDailyCount() {
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Only the count is reset here. countDay keeps the old day until recordDailyCount stores
        // the new one, so every call on a new day writes 0 again until a show is recorded.
        if (getCountDay() != currentDay) {
            dailyCount = 0;
            PreferencesHelper.getInstance(config.getPrefsName()).putIntAsync(config.getShowTimesTodayKey(), dailyCount);
        }
        // -1 means not loaded yet. The stored count is read only when the day matched, because
        // otherwise the count was just set to 0.
        if (dailyCount == -1) {
            dailyCount = PreferencesHelper.getInstance(config.getPrefsName()).getInt(config.getShowTimesTodayKey(), 0);
        }
        return dailyCount;
    }

    public int getCountDay() {
        if (countDay == -1) {
            countDay = PreferencesHelper.getInstance(config.getPrefsName()).getInt(config.getShowTimesDateKey(), 0);
        }
        return countDay;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Removing any pending reset first means each enable restarts the three-minute window
        // instead of stacking timers. Disabling only cancels the timer.
        AppApplication.removeCallbacks(resetTask);
        if (enabled) {
            AppApplication.postDelayed(resetTask, 3 * 60 * 1000);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private static final class ResetTask implements Runnable {

        WeakReference<AdFrequencyTracker> tracker;

        public ResetTask(AdFrequencyTracker tracker) {
            this.tracker = new WeakReference<>(tracker);
        }

        @Override
        public void run() {
            // Disables tracking only if it is still enabled and the tracker has not been
            // collected.
            if (tracker.get() != null && tracker.get().isEnabled()) {
                tracker.get().setEnabled(false);
            }
        }
    }
}
