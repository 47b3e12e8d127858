/*
 * Keeps at most one loaded Facebook native ad for the settings page and decides when another may
 * be loaded. refreshAd both reports a show and triggers a load. It first counts and drops any held
 * ad. It then asks AdLoader for a new ad, but only if the config switch is on, no load is in
 * flight, the network is up and the frequency checker allows it. The inherited enabled flag serves
 * as the loading flag: it is set just before the request and cleared in both the finish and fail
 * callbacks. Load, fill and show times and the daily count go through the tracker built with the
 * settings key set.
 */
package com.calvofen.call.screen.ringtones.ad.setting;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AbstractAdListener;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyState;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyTracker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyWrapper;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdInterceptor;
import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.ad.AdPrefKeys;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.holder.Filler;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.utils.NetworkUtils;

/**
 * 设置页的原生广告（仅 Facebook 原生广告）。A loaded ad is announced with a Filler event; close
 * events carry position 5.
 */
public class SettingAdManager extends AdFrequencyWrapper {

    private static final int MODULE_ID = 6963;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SettingAdManager instance;

    private final SettingAdConfig config;

    /**
     * Non-null only between a Facebook fill and the next refreshAd call.
     */
    private SettingAd loadedAd;

    /**
     * Feeds AdFrequencyChecker and AdInterceptor with the settings limits, which default to 5
     * shows a day at least 60 minutes apart.
     */
    private final AdFrequencyState frequencyState = new AdFrequencyState() {
        @Override
        public String getTag() {
            return "ad_sdk_SettingAdManager";
        }

        @Override
        public int getShowLimit() {
            return config.getShowTimes(5);
        }

        @Override
        public int getShowInterval() {
            return config.getSplitTime(60);
        }

        @Override
        public int getFirstShowDelay() {
            // The settings group has no start delay.
            return -1;
        }

        @Override
        public int getShowCount() {
            return getDailyCount();
        }

        @Override
        public long getLastShowTime() {
            return SettingAdManager.this.getLastShowTime();
        }

        @Override
        public long getElapsedTime() {
            // Measured from AppApplication.getCurrentTime() and clamped to 0, so a clock set back
            // cannot yield a negative elapsed time.
            return Math.max(0, System.currentTimeMillis() - AppApplication.getCurrentTime());
        }
    };

    public static synchronized SettingAdManager getInstance() {
        if (instance == null) {
            instance = new SettingAdManager(new AdFrequencyTracker(new SettingAdKeys()));
        }
        return instance;
    }

    private SettingAdManager(AdFrequencyTracker tracker) {
        super(tracker);
        config = ConfigProxyFactory.create(SettingAdConfig.class);
    }

    /**
     * Returns the loaded ad, or null.
     */
    public SettingAd getLoadedAd() {
        return loadedAd;
    }

    public boolean isAdLoaded() {
        return loadedAd != null;
    }

    /**
     * A held ad has just been put on screen: it is counted and dropped. Then a new ad is loaded
     * when the config switch is on, none is loading and the frequency rules allow it.
     */
    public void refreshAd() {
        // Nulling the ad first means each held ad is counted once; a second call finds null and
        // records nothing.
        if (loadedAd != null) {
            loadedAd = null;
            recordShow();
            recordDailyCount();
        }
        // Because isEnabled() is the loading flag, a call while a request is in flight returns
        // here. The settings switch defaults to false, so nothing loads until the config turns it
        // on.
        if (!config.isEnabled(false) || isEnabled()
                || !NetworkUtils.isNetworkOK(AppApplication.getAppContext())
                || AdFrequencyChecker.isLimited(frequencyState)) {
            return;
        }
        // Set before the request so a re-entrant call is rejected at the check above.
        setEnabled(true);
        recordLoad();
        AdLoader.getInstance().requestAd(MODULE_ID, 1, new AbstractAdListener() {
            // Kept so a click is reported with the module that came back; it is null if the load
            // returned nothing.
            private AdModuleInfoBean loadedModule;

            @Override
            public void onAdInfoFinish(boolean isCache, AdModuleInfoBean moduleInfo) {
                setEnabled(false);
                loadedModule = moduleInfo;
                // An empty result leaves loadedAd null, so the next refreshAd may try again if the
                // frequency rules allow it.
                if (moduleInfo == null || moduleInfo.getModuleDataItemBean() == null) {
                    return;
                }
                AdHolder holder = AdHolder.fromModule(moduleInfo);
                // Only a Facebook native ad is kept; any other kind is dropped without a recorded
                // fill.
                if (holder.hasFbNativeAd()) {
                    loadedAd = new SettingAd(holder, MODULE_ID, holder.fbNativeAd.getIcon());
                    recordFill();
                    // The Filler event tells subscribers that a settings ad is ready to display.
                    AppApplication.getEventBus().post(new Filler());
                }
            }

            @Override
            public void onAdFail(int errorCode) {
                setEnabled(false);
            }

            @Override
            public void onAdClicked(Object ad) {
                AdStatTracker.recordClick(MODULE_ID, loadedModule);
            }

            @Override
            public void onAdClosed(Object ad) {
                // Position 5 identifies this placement to views that close on an IntHolder event.
                AppApplication.getEventBus().post(new IntHolder(5));
            }
        }, new AdInterceptor(frequencyState), 2, null, false);
    }

    /**
     * One loaded settings ad: the holder, the module id it is reported under, and its icon.
     */
    public static class SettingAd {
        public final AdHolder adInfo;
        public final int scene;
        public final Bitmap adImage;

        public SettingAd(AdHolder adInfo, int scene, Bitmap adImage) {
            this.adInfo = adInfo;
            this.scene = scene;
            this.adImage = adImage;
        }
    }

    /**
     * Same "ad_config" file as the other placements; "setting" in each key keeps the values apart.
     */
    private static class SettingAdKeys implements AdPrefKeys {

        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_setting_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_setting_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_setting_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "setting_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "setting_ad_show_times_date";
        }
    }
}
