/*
 * Gates and records the app-enter ad through the AdFrequencyTracker held by AdFrequencyWrapper.
 * One lazily built instance owns an EnterAdCard and a config proxy. When canShow allows, tryShow
 * asks the card to recycle and then records the load. showIfReady records the show and daily count
 * for a cached ad that is still within its interval.
 */
package com.calvofen.call.screen.ringtones.ad.appenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyTracker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyWrapper;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdPrefKeys;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;

public class EnterAdManager extends AdFrequencyWrapper {

    private AdCard mLoader;
    private EnterAdConfig mConfig;

    private static EnterAdManager sInstance;

    public static synchronized EnterAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EnterAdManager(new AdFrequencyTracker(new EnterAdKeys()));
        }
        return sInstance;
    }

    private EnterAdManager(AdFrequencyTracker tracker) {
        super(tracker);
        mLoader = new EnterAdCard();
        mConfig = ConfigProxyFactory.create(EnterAdConfig.class);
    }

    /**
     * 满足条件时加载广告
     *
     * @return 是否成功尝试Ad
     */
    public boolean tryShow(Activity activity) {
        // The assignment inside the if makes the return value canShow's result, whether or not the
        // load that follows succeeds.
        boolean attempted = false;
        if (attempted = canShow()) {
            showAd();
        }
        return attempted;
    }

    /**
     * The short-circuit matters: when the cached ad is outside its interval, showCachedAd does not
     * run and no show is recorded.
     */
    public boolean showIfReady() {
        return isAdReady() && showCachedAd();
    }

    public boolean canShow() {

        // Every condition must hold: the switch is on (it defaults to false), the screen is
        // available, isEnabled() is false, and either the card has no ready ad or the last fill is
        // at least its type's interval old. Example: with a 30-minute interval and a fill 10
        // minutes ago on a ready card, the result is false.
        long current = System.currentTimeMillis();

        return mConfig.isEnterAdActive(false) && AdScreenUtils.isScreenAvailable(AppApplication.getAppContext())
                && !isEnabled()
                && (!mLoader.isReady() || current - getLastFillTime() >=
                AdStatTracker.getIntervalForType(mLoader.getAdType()));
    }

    private void showAd() {
        mLoader.recycle();
        recordLoad();
    }

    /**
     * Measured from the last request time, while the flow manager measures from the last fill time.
     */
    public boolean isAdReady() {
        return AdStatTracker.isWithinInterval(getLastLoadTime(), mLoader);
    }

    /**
     * Writes the show time and the daily count only when the card reports isShown(); otherwise
     * nothing is recorded and false is returned.
     */
    private boolean showCachedAd() {
        boolean result = false;
        if (mLoader.isShown()) {
            recordShow();
            recordDailyCount();
            result = true;
        }
        return result;
    }

    public void reset() {
        mLoader.show();
    }

    public EnterAdConfig getConfig() {
        return mConfig;
    }

    public AdHolder getLoadedAd() {
        return mLoader.getHolder();
    }

    public Bitmap getCoverBitmap() {
        return mLoader.getIcon();
    }

    public Bitmap getIconBitmap() {
        return mLoader.getCover();
    }

    public String getTitle() {
        return mLoader.getTitle();
    }

    /**
     * Key names in the shared "ad_config" file, distinct from the flow ad's keys so the two
     * trackers keep separate times and counts.
     */
    private static class EnterAdKeys implements AdPrefKeys {

        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_enter_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_enter_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_enter_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "enter_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "enter_ad_show_times_date";
        }
    }

}
