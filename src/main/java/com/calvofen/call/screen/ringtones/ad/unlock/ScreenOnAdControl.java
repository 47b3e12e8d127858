package com.calvofen.call.screen.ringtones.ad.unlock;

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
import com.calvofen.call.screen.ringtones.ad.unlock.view.ScreenOnNativeFloatView;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.utils.NetworkUtils;

import java.util.Random;

/**
 * 解锁（亮屏）广告：在解锁时加载一个原生广告，并以全屏浮窗 {@link ScreenOnNativeFloatView} 展示。
 * Close events carry position 2.
 */
public class ScreenOnAdControl extends AdFrequencyWrapper {

    private static ScreenOnAdControl instance;

    private final ScreenOnAdConfig config;
    private final Random random = new Random();

    private AdHolder adInfo;
    private Bitmap iconBitmap;
    private String bannerUrl;
    /**
     * When the user was last seen (the screen went off); 0 before the first screen off.
     */
    private long userPresentTime = 0;

    private final AdFrequencyState frequencyState = new AdFrequencyState() {
        @Override
        public String getTag() {
            return "ad_sdk_ScreenOnAdControl";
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
            return config.getStartShowTime(60);
        }

        @Override
        public int getShowCount() {
            return getDailyCount();
        }

        @Override
        public long getLastShowTime() {
            return ScreenOnAdControl.this.getLastShowTime();
        }

        @Override
        public long getElapsedTime() {
            return Math.max(0, System.currentTimeMillis() - AppApplication.getCurrentTime());
        }
    };

    public static synchronized ScreenOnAdControl getInstance() {
        if (instance == null) {
            instance = new ScreenOnAdControl(new AdFrequencyTracker(new ScreenOnAdKeys()));
        }
        return instance;
    }

    private ScreenOnAdControl(AdFrequencyTracker tracker) {
        super(tracker);
        config = ConfigProxyFactory.create(ScreenOnAdConfig.class);
    }

    /**
     * Loads an unlock ad when the config switch is on, no ad is held or loading, the screen is on,
     * the screen was off long enough and the frequency rules allow it. The ad shows once loaded.
     */
    public void requestAd() {
        long now = System.currentTimeMillis();
        if (!config.isEnabled(false) || isEnabled() || adInfo != null
                || now - userPresentTime < config.getAdNoShow(10) * 1000L
                || !AdScreenUtils.isScreenOn(AppApplication.getAppContext())
                || !NetworkUtils.isNetworkOK(AppApplication.getAppContext())
                || AdFrequencyChecker.isLimited(frequencyState)) {
            return;
        }
        setEnabled(true);
        recordLoad();
        final int moduleId = config.getAdModuleId(6964);
        AdLoader.getInstance().requestAd(moduleId, 1, new AbstractAdListener() {
            @Override
            public void onAdInfoFinish(boolean isCache, AdModuleInfoBean moduleInfo) {
                setEnabled(false);
                if (moduleInfo == null || moduleInfo.getModuleDataItemBean() == null) {
                    return;
                }
                adInfo = AdHolder.fromModule(moduleInfo);
                recordFill();
                showAd();
            }

            @Override
            public void onAdFail(int errorCode) {
                setEnabled(false);
            }

            @Override
            public void onAdClicked(Object ad) {
                if (adInfo != null && adInfo.moduleInfo.getAdType() == 2) {
                    AdStatTracker.recordClick(moduleId, adInfo.moduleInfo);
                }
                AppApplication.getEventBus().post(new IntHolder(2));
            }

            @Override
            public void onAdClosed(Object ad) {
                AppApplication.getEventBus().post(new IntHolder(2));
            }
        }, new AdInterceptor(frequencyState), 2, null, true);
    }

    /**
     * Native kinds (Facebook 1, own 2, AdMob 8 and 9) go into the overlay; any other kind is
     * dropped.
     */
    private void showAd() {
        switch (adInfo.adKind) {
            case 1:
                bannerUrl = adInfo.fbNativeAd.getAdCoverImage() != null ? adInfo.fbNativeAd.getAdCoverImage().getUrl() : null;
                iconBitmap = adInfo.fbNativeAd.getIcon();
                break;
            case 2:
                bannerUrl = adInfo.csAdInfo != null ? adInfo.csAdInfo.getBanner() : null;
                break;
            case 8:
            case 9:
                break;
            default:
                releaseAd();
                return;
        }
        ScreenOnNativeFloatView floatView = new ScreenOnNativeFloatView(AppApplication.getAppContext());
        floatView.onAction();
        if (floatView.isShowing()) {
            recordShow();
            recordDailyCount();
        }
    }

    /**
     * The screen went off: the user left, which starts the no-show time.
     */
    public void resetUserPresentTime() {
        userPresentTime = System.currentTimeMillis();
    }

    public AdHolder getAdInfo() {
        return adInfo;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isLoading() {
        return isEnabled();
    }

    public ScreenOnAdConfig getConfig() {
        return config;
    }

    /**
     * Clickable area of a Facebook ad, see {@link ScreenOnAdConfig#getFbNativeArea(int)}.
     */
    public int getClickMode() {
        return config.getFbNativeArea(0);
    }

    /**
     * Whether a Home key (homeKey true) or Back key press may close the ad: the configured share
     * of presses of the chosen key leaves it on screen.
     */
    public boolean passesRandomGate(boolean homeKey) {
        int method = config.getNonDestroyMethod(0);
        boolean applies = method == 1 ? homeKey : method == 2 ? !homeKey : true;
        return !applies || random.nextInt(100) >= config.getNonDestroyRatio(0);
    }

    /**
     * Drops the held ad, so the next unlock may load another.
     */
    public void releaseAd() {
        adInfo = null;
        iconBitmap = null;
        bannerUrl = null;
    }

    /**
     * Same "ad_config" file as the other placements; "screen_on" in each key keeps the values apart.
     */
    private static class ScreenOnAdKeys implements AdPrefKeys {

        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_screen_on_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_screen_on_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_screen_on_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "screen_on_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "screen_on_ad_show_times_date";
        }
    }
}
