/*
 * Schedules and hands out the feed ad. registerIdleHandler queues a one-shot idle callback that
 * calls tryShowFlowAd. That method requests an ad through FlowAdLoader when canShowAd allows, or
 * posts a Stub event when a filled ad is still fresh. getAdItem takes the loaded holder and wraps
 * it in the list entity for its kind. resume records the show and daily count and then queues the
 * callback again.
 */
package com.calvofen.call.screen.ringtones.ad.flow;

import android.os.Looper;
import android.os.MessageQueue;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyTracker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyWrapper;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdPrefKeys;
import com.calvofen.call.screen.ringtones.ad.appenter.view.EnterNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.holder.Stub;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdmobContentAdData;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdmobInstallAdData;
import com.calvofen.call.screen.ringtones.main.bean.FlowBannerAdData;
import com.calvofen.call.screen.ringtones.main.bean.FlowNativeAdData;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FlowAdManager extends AdFrequencyWrapper {

    private AdCard mLoader;
    private FlowAdConfig mConfig;

    private static FlowAdManager sInstance;

    public static synchronized FlowAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlowAdManager(new AdFrequencyTracker(new FlowAdKeys()));
        }
        return sInstance;
    }

    private FlowAdManager(AdFrequencyTracker tracker) {
        super(tracker);
        mLoader = new FlowAdLoader();
        mConfig = ConfigProxyFactory.create(FlowAdConfig.class);
    }

    /**
     * 在主线程空闲时尝试加载信息流广告
     */
    public void registerIdleHandler() {
        // Looper.myQueue() uses the calling thread's queue, so this must run on a thread that has
        // a Looper.
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }

    public MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {

        @Override
        public boolean queueIdle() {
            FlowAdManager.getInstance().tryShowFlowAd();
            // Returning false removes the handler after one idle pass, so resume or
            // registerIdleHandler must add it again.
            return false;
        }
    };

    public boolean tryShowFlowAd() {
        boolean attempted;
        if (attempted = canShowAd()) {
            requestAd();
        }
        // When no request is made but a filled ad is still within its interval, the Stub event
        // lets listeners pick up the existing ad.
        if (!attempted && isAdReady()) {
            AppApplication.getEventBus().post(new Stub());
        }
        return attempted;
    }

    public MultiItemEntity getAdItem() {
        MultiItemEntity adItem = null;
        // The holder is read before show() clears the loader, so each ad is handed out once. Kinds
        // 1 and 2 become native items, 4, 5 and 10 banner items, and 8 and 9 AdMob items; any
        // other kind returns null.
        if (isAdReady()) {
            AdHolder holder = mLoader.getHolder();
            mLoader.show();
            switch (holder.adKind) {
                case 1:
                case 2:
                    adItem = new FlowNativeAdData(6962, holder);
                    break;
                case 4:
                case 5:
                case 10:
                    adItem = new FlowBannerAdData(6962, holder);
                    break;
                case 8:
                    adItem = new FlowAdmobContentAdData(6962, holder);
                    break;
                case 9:
                    adItem = new FlowAdmobInstallAdData(6962, holder);
                    break;
                default:
                    mLoader.show();
            }
        }
        return adItem;
    }

    /**
     * Records the show and daily count before queuing the idle handler again.
     */
    public void resume() {
        cleanup();
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }

    private boolean isAdReady() {
        // Measured from the last fill time, which FlowAdLoader's onSuccess records.
        return AdStatTracker.isWithinInterval(getLastFillTime(), mLoader);
    }

    private boolean canShowAd() {
        boolean status = false;
        // All must hold: the enter ad activity is not active, the switch is on (default false),
        // the screen is available, isEnabled() is false (FlowAdLoader clears it when a request
        // ends), and no filled ad is still within its interval. Example: a recently filled ad not
        // yet taken keeps isAdReady true, so no new request starts.
        if (!EnterNativeAdActivity.isActive &&
                mConfig.isFlowAdActive(false) &&
                AdScreenUtils.isScreenAvailable(AppApplication.getAppContext()) &&
                !isEnabled() &&
                !isAdReady()) {
            mLoader.show(); // 先清理，避免重复获取广告
            status = true;
        }
        return status;
    }

    private void requestAd() {
        mLoader.recycle();
        recordLoad();
    }

    private void cleanup() {
        recordShow();
        recordDailyCount();
    }

    public FlowAdConfig getConfig() {
        return mConfig;
    }

    /**
     * Keys in the shared "ad_config" file, separate from the enter ad's, so the two trackers do
     * not share times or counts.
     */
    private static class FlowAdKeys implements AdPrefKeys {

        @Override
        public String getPrefsName() {
            return "ad_config";
        }

        @Override
        public String getLoadSuccessTimeKey() {
            return "last_load_flow_ad_success_time";
        }

        @Override
        public String getLoadTimeKey() {
            return "last_load_flow_ad_time";
        }

        @Override
        public String getShowTimeKey() {
            return "show_flow_ad_time";
        }

        @Override
        public String getShowTimesTodayKey() {
            return "flow_ad_show_times_today";
        }

        @Override
        public String getShowTimesDateKey() {
            return "flow_ad_show_times_date";
        }
    }
}
