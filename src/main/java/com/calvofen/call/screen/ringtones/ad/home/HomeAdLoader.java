/*
 * Loads one home-screen ad, keeps its holder and bitmaps, and puts it on screen when HomeAdManager
 * asks. HomeAdManager calls recycle() to drop the old ad and request a new one. The SDK listener
 * passes the result to dispatchAdBean, which starts the cover download on the UI thread for native
 * and banner ads, and adCallback then reports to HomeAdManager, which calls isShown(). show()
 * releases the ad rather than displaying it, and every callback path clears HomeAdManager's
 * in-flight flag with setEnabled(false).
 */
package com.calvofen.call.screen.ringtones.ad.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCallback;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyState;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.ad.home.view.HomeNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.report.AdBeanHelper;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.utils.NetworkUtils;
import com.facebook.ads.NativeAd;

/**
 * Loader for home screen ads.
 * <p>
 * Implements AdCard interface to provide:
 * <ul>
 *   <li>Ad loading through AdLoader</li>
 *   <li>Display of native ads in HomeNativeAdActivity and of interstitial ads directly</li>
 *   <li>Loading of the cover bitmap</li>
 *   <li>Frequency control via AdFrequencyState</li>
 * </ul>
 */
public class HomeAdLoader implements AdCard {

    /**
     * URL of the native ad's cover or the banner ad's banner; getTitle returns it and
     * loadCoverImage downloads it.
     */
    private String imageUrl;

    private Bitmap coverBitmap;
    private Bitmap iconBitmap;
    /**
     * Only recycle() synchronizes on this, so overlapping request starts run one after another;
     * callbacks and getters touch the fields without it.
     */
    private final Object lock = new Object();
    /**
     * Frequency limits read afresh on each call: 5 shows a day, interval 60 and first-show delay
     * 60 unless the config overrides them. The interceptor in recycle and HomeAdManager.canShowAd
     * both pass this to AdFrequencyChecker.isLimited.
     */
    private AdFrequencyState loaderConfig = new AdFrequencyState() {
        @Override
        public String getTag() {
            return "ad_sdk_HomeAdLoader";
        }

        @Override
        public int getShowLimit() {
            return HomeAdManager.getInstance().getConfig().getShowTimesPerDay(5);
        }

        @Override
        public int getShowInterval() {
            return HomeAdManager.getInstance().getConfig().getShowTimeSplit(60);
        }

        @Override
        public int getFirstShowDelay() {
            return HomeAdManager.getInstance().getConfig().getStartTime(60);
        }

        @Override
        public int getShowCount() {
            return HomeAdManager.getInstance().getDailyCount();
        }

        @Override
        public long getLastShowTime() {
            return HomeAdManager.getInstance().getLastShowTime();
        }

        @Override
        public long getElapsedTime() {
            // Clamped so that a recorded time later than now yields 0 instead of a negative value.
            return Math.max(0L, System.currentTimeMillis() - AppApplication.getCurrentTime());
        }
    };
    private Context context = AppApplication.getAppContext();
    private AdHolder adData;
    /**
     * Turns SDK results into HomeAdManager updates; each path clears the in-flight flag set in
     * recycle, so canShowAd can allow the next request.
     */
    private AdCallback adCallback = new AdCallback() {
        @Override
        public void onSuccess(Object adObject) {
            // Records the fill, which also resets adShowing, then asks the manager to show the ad
            // now, subject to its frequency cap and time window.
            HomeAdManager.getInstance().recordFill();
            HomeAdManager.getInstance().setEnabled(false);
            HomeAdManager.getInstance().tryShowAd();
        }
        @Override
        public void onStart() {
            // Reached on close or click: drops the ad and its bitmaps.
            show();
            HomeAdManager.getInstance().setEnabled(false);
        }
        @Override
        public void onFinish() {
            // Reached when no usable ad arrived: same cleanup as onStart, with the flag cleared
            // first.
            HomeAdManager.getInstance().setEnabled(false);
            show();
        }
    };

    @Override
    public void recycle() {
        synchronized (lock) {
            // Without network nothing happens, so the previous ad and the in-flight flag stay as
            // they were.
            if (NetworkUtils.isNetworkOK(context)) {
                // Releases the previous ad first, so getHolder returns null until the new one is
                // dispatched.
                show();
                final int moduleId = HomeAdManager.getInstance().getConfig().getAdModuleId(6966);
                // Marks a request as in flight; canShowAd refuses new requests until a callback
                // clears it.
                HomeAdManager.getInstance().setEnabled(true);
                        AdLoader.getInstance().requestAd(moduleId, 1, new AdSdkManager.ILoadAdvertDataListener() {
                            @Override
                            public void onAdInfoFinish(boolean success, AdModuleInfoBean moduleBean) {
                                if (moduleBean != null && moduleBean.getModuleDataItemBean() != null) {
                                    onAdInfoLoaded(moduleBean);
                                    // dispatchAdBean may already have cleared adData through
                                    // onFinish, e.g. when the raw ad is null; onFinish then runs
                                    // again here, repeating only the cleanup. Interstitial kinds
                                    // stay held and go straight to onSuccess, as do native and
                                    // banner ads whose cover is still downloading.
                                    if (adData != null) {
                                        adCallback.onSuccess(moduleBean);
                                    } else {
                                        adCallback.onFinish();
                                    }
                                } else {
                                    adCallback.onFinish();
                                }
                            }

                            @Override
                            public void onAdImageFinish(AdModuleInfoBean moduleInfoBean) {

                            }

                            @Override
                            public void onAdFail(int errCode) {
                                adCallback.onFinish();
                            }

                            @Override
                            public void onAdClosed(Object adObject) {
                                adCallback.onStart();
                            }

                            @Override
                            public void onAdClicked(Object adObject) {
                                // Records the click while the ad is still held; the onStart that
                                // follows clears it, so swapping the two lines would record
                                // nothing.
                                HomeAdLoader.this.onAdClicked(moduleId);
                                adCallback.onStart();

                            }

                            @Override
                            public void onAdShowed(Object adObject) {
                            }
                        }, new AdSdkManager.IAdControlInterceptor() {
                            @Override
                            public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                                // Lets the SDK load when no data item is given or
                                // AdFrequencyChecker does not report loaderConfig as limited.
                                return baseModuleDataItemBean == null || !AdFrequencyChecker.isLimited(loaderConfig);
                            }
                        }, 2, null, true);
            }
        }
    }

    private void onAdInfoLoaded(AdModuleInfoBean moduleBean) {
        dispatchAdBean(moduleBean);
    }

    /**
     * Called when an ad is clicked by the user.
     * <p>
     * For ad type 2 logs the click using the AdStatTracker utility class and posts a click event.
     */
    private void onAdClicked(int moduleId) {
        AdModuleInfoBean adModuleInfoBean = getAdModuleInfo();
        // Only module ad type 2 is recorded here; other types report and post nothing.
        if (adModuleInfoBean != null && adModuleInfoBean.getAdType() == 2) {
            AdBeanHelper.getWrapperObject(adModuleInfoBean);
            AdStatTracker.recordClick(moduleId, adModuleInfoBean);
            // Posts IntHolder(4) on the default EventBus for its subscribers.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(4));
        }
    }

    private void dispatchAdBean(AdModuleInfoBean moduleBean) {
        // Stores the holder before checking it so getHolder and the callbacks see the new ad; on a
        // null raw ad onFinish clears it again.
        adData = AdHolder.fromModule(moduleBean);
        if (adData.rawAd == null) {
            adCallback.onFinish();
            return;
        }
        // Kinds 1 and 2 need a cover image; any other kind is kept as is and later shown directly
        // by isShown.
        switch (adData.adKind) {
            case 1:
                handleNativeAd(adData.fbNativeAd);
                break;
            case 2:
                handleAdInfo(adData.csAdInfo);
                break;
        }
    }

    private void handleNativeAd(NativeAd nativeAd) {
        if (nativeAd.getAdCoverImage() == null) {
            adCallback.onFinish();
        } else {
            imageUrl = nativeAd.getAdCoverImage().getUrl();
            iconBitmap = nativeAd.getIcon();
            // Posted to the UI thread, so the cover bitmap can still be null when the manager
            // first tries to show the ad.
            AppApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCoverImage();
                }
            });
        }
    }

    private void handleAdInfo(AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            adCallback.onFinish();
        } else {
            handleBannerAd(adInfoBean);
        }
    }


    private void handleBannerAd(AdInfoBean adInfoBean) {
        // The icon must be present though only the banner URL is used; iconBitmap stays null for
        // banner ads because recycle cleared it.
        if (adInfoBean == null || adInfoBean.getBanner() == null  || adInfoBean.getIcon() == null) {
            adCallback.onFinish();
        } else {
            imageUrl = adInfoBean.getBanner();
            AppApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCoverImage();
                }
            });

        }
    }

    private void loadCoverImage() {
        // Returns without loading when the ad was released meanwhile or the holder has neither a
        // Facebook native ad nor an own (banner) ad. In that case the cover stays null.
        if (adData == null || !adData.hasFbNativeAd() && !adData.hasCsAdInfo()) {
            return;
        }
        // On success the bitmap becomes coverBitmap; on failure it stays null and nothing is
        // reported.
        ImageLoader.with(AppApplication.getAppContext()).asBitmap().load(imageUrl).priority(Priority.IMMEDIATE)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
            }

            @Override
            public void onLoadStarted(Drawable errorDrawable) {
                super.onLoadStarted(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                coverBitmap = resource;
            }
        });

    }

    @Override
    public AdHolder getHolder() {
        return adData;
    }

    public AdModuleInfoBean getAdModuleInfo() {
        return adData != null ? adData.moduleInfo : null;
    }

    /**
     * Returns the downloaded cover; HomeAdManager.getCoverBitmap reads it through this method.
     */
    @Override
    public Bitmap getIcon() {
        return coverBitmap;
    }

    /**
     * Returns the native ad's icon; HomeAdManager.getIconBitmap reads it through this method.
     */
    @Override
    public Bitmap getCover() {
        return iconBitmap;
    }

    @Override
    public String getTitle() {
        return imageUrl;
    }


    @Override
    public int getAdType() {
        // -1 when no ad is held.
        return adData != null ? adData.adKind : -1;
    }

    @Override
    public AdFrequencyState getFrequencyState() {
        return loaderConfig;
    }

    /**
     * Drops the holder, recycles both bitmaps through BitmapBlurUtils and nulls them so later
     * getters return null.
     */
    @Override
    public void show() {
        adData = null;
        BitmapBlurUtils.recycle(coverBitmap);
        coverBitmap = null;
        BitmapBlurUtils.recycle(iconBitmap);
        iconBitmap = null;
    }

    @Override
    public boolean isReady() {
        if (adData != null) {
            return true;
        } else {
            // With no ad held, also frees any bitmaps left behind.
            show();
        }
        return false;

    }

    @Override
    public boolean isShown() {
        if (isReady()) {
            // Keeps the device awake for 5000 ms while the ad goes on screen.
            AppApplication.acquireWakeLock(5000L, "HomeAdShow");
            // Kinds 3, 6 and 7 are shown by their SDK objects and recorded here; kinds 1 and 2
            // open HomeNativeAdActivity without recording an impression here; any other kind is
            // dropped and reported as not shown.
            switch (adData.adKind) {
                case 3:
                    adData.adMobInterstitial.show();
                    trackShow();
                    return true;
                case 6:
                    adData.mopubInterstitial.show();
                    trackShow();
                    return true;
                case 7:
                    adData.fbInterstitial.show();
                    trackShow();
                    return true;
                case 1:
                case 2:
                    AppApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = HomeNativeAdActivity.newIntent(AppApplication.getAppContext());
                            // context is the application context, not an activity, so Android
                            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    return true;
                default:
                    show();
            }
        }
        return false;
    }

    private void trackShow() {
        // Records only while an ad is held, under the configured module id (default 6966), the
        // same one recycle requested.
        if (getAdModuleInfo() != null) {
            int moduleId = HomeAdManager.getInstance().getConfig().getAdModuleId(6966);
            AdStatTracker.recordShow(moduleId, getAdModuleInfo());
        }
    }

}
