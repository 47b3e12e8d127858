/*
 * Gates and fronts the suspension ball ad. The inherited frequency tracker stores load, show and
 * daily counts under SuspensionAdKeys. SuspensionAdLoader holds the loaded content, and
 * SuspensionConfig supplies the switches. loadAd loads only when canShowAd passes, and showIfReady
 * counts a show once the loader reports one. The getters pass the loader's holder, images and
 * title to the windows and the MoPub activity.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyTracker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyWrapper;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdPrefKeys;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;
import com.cs.bd.ad.AdSdkApi;

public class SuspensionBallAd extends AdFrequencyWrapper {

    private SuspensionAdLoader settings;
    private static SuspensionBallAd instance;
    private SuspensionConfig config;

    public static synchronized SuspensionBallAd getInstance() {
        if (instance == null) {
            instance = new SuspensionBallAd(new AdFrequencyTracker(new SuspensionAdKeys()));
        }
        return instance;
    }

    /**
     * Private so that getInstance stays the only way to build the shared tracker, loader and
     * config proxy.
     */
    private SuspensionBallAd(AdFrequencyTracker tracker) {
        super(tracker);
        settings = new SuspensionAdLoader();
        config = ConfigProxyFactory.create(SuspensionConfig.class);
    }

    public void loadAd(boolean requestMopubAd) {
        if (canShowAd()) {
            recordShow(requestMopubAd);
        }
    }


    /**
     * Every condition must hold: the SDK is not in no-ad mode, the active flag is set (default
     * false), the screen is on, isEnabled() is false and the frequency state is not limited. In
     * addition, the loader must be empty, ready and isVisible(), or filled long enough ago. For
     * example, with an interval of 60000 and a fill 30000 ms ago, a ready ad that is not visible
     * blocks the load.
     */
    public boolean canShowAd() {
        return (!AdSdkApi.isNoad(AppApplication.getAppContext())) &&
                config.isSuspensionAdActive(false) &&
                AdScreenUtils.isScreenOn(AppApplication.getAppContext()) &&
                !isEnabled() &&
                !AdFrequencyChecker.isLimited(settings.getFrequencyState())
                && (!settings.isReady()
                || (settings.isReady() && isVisible())
                || System.currentTimeMillis() - getLastFillTime() >= AdStatTracker.getIntervalForType(settings.getAdType()));
    }

    private void recordShow(boolean requestAd) {
        // The load is recorded before the loader is asked, so it counts whatever the loader's
        // outcome.
        recordLoad();
        settings.loadAds(requestAd);
    }

    /**
     * Counts a show and the daily count only when the loader reports it was shown, and returns
     * whether it counted.
     */
    public boolean showIfReady() {
        boolean status = false;
        if (settings.isShown()) {
            recordShow();
            recordDailyCount();
            status = true;
        }
        return status;
    }

    public void clearState() {
        settings.show();
    }

    public SuspensionConfig getConfig() {
        return config;
    }

    public AdHolder getAdInfo() {
        return settings.getHolder();
    }

    public Bitmap getAdImage() {
        return settings.getIcon();
    }

    public Bitmap getLogoImage() {
        return settings.getCover();
    }

    public String getAdTitle() {
        return settings.getTitle();
    }

    public boolean isAdLoaded(){
        return settings.isReady();
    }

    /**
     * Preference keys for the frequency tracker, all in the "ad_config" file. There are separate
     * keys for load-success time, load time, show time, and the daily show count with its date.
     */
    private static class SuspensionAdKeys implements AdPrefKeys {

        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_suspension_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_suspension_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_suspension_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "suspension_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "suspension_ad_show_times_date";
        }
    }

}
