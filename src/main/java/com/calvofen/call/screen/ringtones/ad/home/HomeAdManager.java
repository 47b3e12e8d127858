package com.calvofen.call.screen.ringtones.ad.home;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyTracker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyWrapper;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdPrefKeys;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionAdManager;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;
import com.calvofen.call.screen.ringtones.utils.TimeUtil;
import com.cs.bd.ad.AdSdkApi;

/**
 * Singleton manager for home screen ads.
 * <p>
 * Handles the trigger time window, frequency control, ad loading and display
 * of the ads shown on the home screen.
 */
public class HomeAdManager extends AdFrequencyWrapper {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static HomeAdManager instance;

    private AdCard adLoader = new HomeAdLoader();

    private HomeAdConfig config;

    private HomeAdManager(AdFrequencyTracker tracker) {
        super(tracker);
        config = ConfigProxyFactory.create(HomeAdConfig.class);
    }

    /**
     * Gets the singleton instance of HomeAdManager.
     *
     * @return The HomeAdManager instance
     */
    public static synchronized HomeAdManager getInstance() {
        if (instance == null) {
            instance = new HomeAdManager(new AdFrequencyTracker(new HomeAdPrefKeys()));
        }
        return instance;
    }

    /**
     * Attempts to request a new ad if all conditions are met.
     * <p>
     * Combines isInTimeWindow(), canShowAd() and requestAd().
     *
     * @return true if ad request was initiated
     */
    private boolean tryRequestAd() {
        // Both checks must pass before anything is requested. Failing either returns false without
        // touching the loader.
        if (!isInTimeWindow() || !canShowAd()) {
            return false;
        }
        requestAd();
        return true;
    }

    /**
     * Attempts to show the loaded ad if all conditions are met.
     * <p>
     * Combines isWithinFrequencyCap(), isInTimeWindow() and showLoadedAd().
     *
     * @return true if ad was shown
     */
    private boolean showAdIfAllowed() {
        if (isWithinFrequencyCap() && isInTimeWindow()) {
            return showLoadedAd();
        }
        return false;
    }

    /**
     * Checks the current time against the configured "HH:mm" start and end trigger times.
     */
    private boolean isInTimeWindow() {
        int hour = TimeUtil.getHourOfDay();
        int minute = TimeUtil.getMinuteOfHour();
        String startTriggerTime = config.getStartTriggerTime();
        String endTriggerTime = config.getEndTriggerTime();
        // The start bound is inclusive: with "08:30", 08:30 passes and 08:29 fails. A value
        // without a colon or with non-numeric parts is logged and imposes no bound.
        if (!TextUtils.isEmpty(startTriggerTime)) {
            try {
                String[] start = startTriggerTime.split(":");
                int startHour = Integer.valueOf(start[0]);
                int startMinute = Integer.valueOf(start[1]);
                if (hour > startHour || (hour == startHour && minute >= startMinute)) {
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The end bound is inclusive: with "22:00", 22:00 passes and 22:01 fails. The window does
        // not wrap midnight, so a start later than the end rejects every time of day.
        if (!TextUtils.isEmpty(endTriggerTime)) {
            try {
                String[] end = endTriggerTime.split(":");
                int endHour = Integer.valueOf(end[0]);
                int endMinute = Integer.valueOf(end[1]);
                if (hour < endHour || (hour == endHour && minute <= endMinute)) {
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean canShowAd() {
        // Every condition must hold. The no-ad flag must be off, the config must be active
        // (fallback false), and the screen must be available. No request may be in flight, since
        // the loader sets the enabled flag while one runs. The checker result is negated, as in
        // the loader's interceptor. The interval must also have passed.
        return !(AdSdkApi.isNoad(AppApplication.getAppContext()))
                && config.isAdActive(false)
                && AdScreenUtils.isScreenAvailable(AppApplication.getAppContext())
                && !isEnabled()
                && !AdFrequencyChecker.isLimited(adLoader.getFrequencyState())
                && !isWithinFrequencyCap();
    }

    /**
     * Initiates an ad request from the ad network.
     */
    private void requestAd() {
        // The loader's recycle clears the held ad and starts the network request. recordLoad runs
        // as soon as the request is issued, not when it fills.
        adLoader.recycle();
        recordLoad();
    }

    public boolean isWithinFrequencyCap() {
        return AdStatTracker.isWithinInterval(getLastLoadTime(), adLoader);
    }

    @Override
    public boolean isVisible() {
        return adShowing;
    }

    /**
     * Set by showLoadedAd, and cleared on fill and when refreshOnResume releases the ad.
     */
    boolean adShowing = false;

    @Override
    public void recordFill() {
        adShowing = false;
        super.recordFill();
    }

    private boolean showLoadedAd() {
        // isShown on the loader puts the ad on screen. The show and daily count are recorded only
        // when that succeeds.
        if (adLoader.isShown()) {
            adShowing = true;
            recordShow();
            recordDailyCount();
            return true;
        } else {
           return false;
        }
    }

    /**
     * Releases a shown ad and requests a new one when the interval has passed.
     */
    public void refreshOnResume() {
        if (!SuspensionAdManager.getInstance().isDisplayed()) {
        }
        // Releasing first matters: without a held ad isWithinFrequencyCap is false, so the request
        // below can proceed.
        if (adShowing) {
            releaseAd();
            adShowing = false;
        }
        if (!isWithinFrequencyCap()) {
            tryRequestAd();
        }
    }

    public void tryShowAd() {
        showAdIfAllowed();
    }

    public void releaseAd() {
        // The loader's show() drops the held ad and recycles its bitmaps.
        adLoader.show();
    }

    public HomeAdConfig getConfig() {
        return config;
    }

    public AdHolder getAdData() {
        return adLoader.getHolder();
    }


    /**
     * The loader's getIcon holds the cover bitmap and getCover holds the icon. These getters swap
     * them back.
     */
    public Bitmap getCoverBitmap() {
        return adLoader.getIcon();
    }

    public Bitmap getIconBitmap() {
        return adLoader.getCover();
    }

    public String getImageUrl() {
        return adLoader.getTitle();
    }

    /**
     * Preference names the frequency tracker uses for home ads. Renaming a key stops the stored
     * value from being read.
     */
    private static class HomeAdPrefKeys implements AdPrefKeys {
        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_home_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_home_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_home_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "home_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "home_ad_show_times_date";
        }

    }
}
