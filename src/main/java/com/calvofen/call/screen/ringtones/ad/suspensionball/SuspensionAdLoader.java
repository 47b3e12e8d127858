/*
 * Loads the suspension-ball ad through AdLoader and holds the result for the floating windows.
 * loadAds builds a request for ad id 6965 with a listener, an interceptor that applies the
 * loaderConfig frequency rules, and a MoPub renderer chosen from config. A returned module becomes
 * an AdHolder; Facebook and csAdInfo ads then fetch their images on a worker thread, while other
 * kinds go to SuspensionAdManager. loadCallback turns SuspensionBallAd's enabled flag off, and on
 * finish or restart it calls show(), which here clears the held ad and recycles its bitmaps.
 * adResult, the bitmaps and bannerUrl are shared by the network callbacks and the worker thread.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AbstractAdListener;
import com.calvofen.call.screen.ringtones.ad.AdCallback;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyState;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdInterceptor;
import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.ad.AdRequest;
import com.calvofen.call.screen.ringtones.ad.report.AdBeanHelper;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdControl;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.utils.NetworkUtils;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.EventBus;

public class SuspensionAdLoader implements AdCard {

    /**
     * Written only by the random branch of buildAdConfig; fixed styles 1 and 2 leave it as it was.
     */
    public static int layoutType = 1;//1上下，2左右
    /**
     * Guards the building and submission of the request in loadAds.
     */
    private final Object lock = new Object();

    private Context appContext;

    private AdHolder adResult;
    /**
     * coverBitmap holds the fetched banner; iconBitmap holds the Facebook icon or the fetched
     * csAdInfo icon. show() recycles both.
     */
    private Bitmap coverBitmap, iconBitmap;
    /**
     * URL of the cover image, which getTitle also returns.
     */
    private String bannerUrl;
    /**
     * Frequency rules read by the AdInterceptor: a daily limit (default 5), a show interval
     * (default 60) and a first-show delay (default 60), plus the count and last show time from
     * SuspensionBallAd.
     */
    private AdFrequencyState loaderConfig = new AdFrequencyState() {

        @Override
        public String getTag() {
            return "ad_sdk_suspensionLoader";
        }

        @Override
        public int getShowLimit() {
            return SuspensionBallAd.getInstance().getConfig().getAdShowTimesPerDay(5);
        }

        @Override
        public int getShowInterval() {
            return SuspensionBallAd.getInstance().getConfig().getAdShowTimeSplit(60);
        }

        @Override
        public int getFirstShowDelay() {
            return SuspensionBallAd.getInstance().getConfig().getSuspensionStartTime(60);
        }

        @Override
        public int getShowCount() {
            return SuspensionBallAd.getInstance().getDailyCount();
        }

        @Override
        public long getLastShowTime() {
            return SuspensionBallAd.getInstance().getLastShowTime();
        }

        @Override
        public long getElapsedTime() {
            // Time since AppApplication.getCurrentTime, clamped so that a clock set backwards
            // yields 0 instead of a negative value.
            return Math.max(0, System.currentTimeMillis() - AppApplication.getCurrentTime());
        }
    };

    public SuspensionAdLoader() {
        this.appContext = AppApplication.getAppContext();
    }

    public void loadAds(boolean reload) {
        synchronized (lock) {
            // Without a network nothing is requested and the enabled flag is left unchanged.
            if (NetworkUtils.isNetworkOK(appContext)) {
                // Marked enabled while the request is in flight; each loadCallback method sets it
                // back to false.
                SuspensionBallAd.getInstance().setEnabled(true);
                AdRequest request = AdRequest.builder().setAdId(6965).setReturnAdCount(1)
                        .setThreadMode(1)
                        .setListener(new AbstractAdListener() {
                            @Override
                            public void onAdInfoFinish(boolean succeed, AdModuleInfoBean data) {
                                // A missing module or data item ends the load at once without
                                // building a holder.
                                if (data == null || data.getModuleDataItemBean() == null) {
                                    loadCallback.onFinish();
                                    return;
                                }
                                // The holder is built before onSuccess, which records the fill;
                                // a module without a usable ad has cleared it again.
                                handleModuleInfo(data);
                                if (adResult != null) {
                                    loadCallback.onSuccess(data);
                                } else {
                                    loadCallback.onFinish();
                                }
                            }

                            @Override
                            public void onAdFail(int errorCode) {
                                Log.e("ad_sdk_suspensionLoader", "onAdFail : " + errorCode);
                                loadCallback.onFinish();
                            }

                            @Override
                            public void onAdClicked(Object ad) {
                                AdModuleInfoBean info = getModuleBean();
                                // Only adType 2 records a click here; the request id 6965 is
                                // passed as the count.
                                if (info != null && info.getAdType() == 2) {
                                    // 仅csinfo广告可以记一次点击
                                    AdBeanHelper.getWrapperObject(info);
                                    AdStatTracker.recordClick(6965, info);
                                }
                                // Any click ends the cycle through onStart, whatever the ad
                                // type.
                                loadCallback.onStart();
                            }

                            @Override
                            public void onAdClosed(Object ad) {
                                // Closing the ad also starts the cycle over through onStart.
                                if (loadCallback != null) {
                                    loadCallback.onStart();
                                }
                            }
                        }).setInterceptor(new AdInterceptor(loaderConfig) {
                            @Override
                            public boolean isLoadAd(BaseModuleDataItemBean itemBean) {
                                // The ad loads only if the base frequency check passes and
                                // ScreenOnAdControl has neither an ad nor a load in progress.
                                boolean allowed = super.isLoadAd(itemBean);
                                if (allowed) {
                                    allowed = ScreenOnAdControl.getInstance().getAdInfo() == null && !ScreenOnAdControl.getInstance().isLoading();
                                }
                                return allowed;
                            }
                        }).setAdPosition(reload ? 6 : -1).setMoPubConfig(buildAdConfig()).setThreadMode(1).build();
                AdLoader.getInstance().loadRequest(request);
            }
        }
    }

    @Override
    public void recycle() {

    }

    /**
     * Each method disables SuspensionBallAd. onStart and onFinish also clear the held ad through
     * show(), while onSuccess keeps it and records the fill.
     */
    private AdCallback loadCallback = new AdCallback() {

        @Override
        public void onStart() {
            SuspensionAdLoader.this.show();
            SuspensionBallAd.getInstance().setEnabled(false);
            // Every registered window whose adapter position is 3 receives this and dismisses.
            EventBus.getDefault().post(new IntHolder(3));
        }

        @Override
        public void onSuccess(Object result) {
            SuspensionBallAd.getInstance().recordFill();
            SuspensionBallAd.getInstance().setEnabled(false);
        }

        @Override
        public void onFinish() {
            SuspensionBallAd.getInstance().setEnabled(false);
            SuspensionAdLoader.this.show();
        }

    };

    private MoPubAdConfig buildAdConfig() {
        MoPubAdConfig adConfig = null;
        // Style 1 uses the top layout with icon and AdChoices, style 2 the left layout plus the
        // title, and any other value picks one of the two at random.
        int adStyle = SuspensionBallAd.getInstance().getConfig().getAdStyle(1);
        if (adStyle == 1) {
            adConfig = new MoPubAdConfig()
                    .moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.suspension_ad_top_native)
                            .iconImageId(R.id.ad_icon)
                            .privacyInformationIconImageId(R.id.ad_choice)
                            .build()), null));
        } else if (adStyle == 2) {
            adConfig = new MoPubAdConfig()
                    .moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.suspension_ad_left_native)
                            .iconImageId(R.id.ad_icon)
                            .titleId(R.id.ad_title)
                            .privacyInformationIconImageId(R.id.ad_choice)
                            .build()), null));
        } else {
            // Math.random() lies in [0,1), so 1 + r*2 lies in [1,3) and the cast gives 1 or 2 with
            // equal odds; for example r = 0.7 gives 2.4, cast to 2, the left layout.
            int layout = (int) (1 + Math.random() * 2);
            if (layout == 1) {
                layoutType = 1;
                adConfig = new MoPubAdConfig()
                        .moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.suspension_ad_top_native)
                                .iconImageId(R.id.ad_icon)
                                .privacyInformationIconImageId(R.id.ad_choice)
                                .build()), null));
            } else {
                layoutType = 2;
                adConfig = new MoPubAdConfig()
                        .moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.suspension_ad_left_native)
                                .iconImageId(R.id.ad_icon)
                                .titleId(R.id.ad_title)
                                .privacyInformationIconImageId(R.id.ad_choice)
                                .build()), null));
            }
        }
        return adConfig;
    }

    private void handleModuleInfo(AdModuleInfoBean moduleInfo) {
        processAdResult(moduleInfo);
    }

    private void processAdResult(AdModuleInfoBean moduleInfo) {
        // A holder is always assigned first; when it has no raw ad, onFinish clears it again
        // through show().
        adResult = AdHolder.fromModule(moduleInfo);
        if (adResult.rawAd == null) {
            loadCallback.onFinish();
        } else {
            // Kind 1 is Facebook, kind 2 csAdInfo; any other kind goes straight to
            // SuspensionAdManager without fetching images.
            switch (adResult.adKind) {
                case 1:
                    handleFacebookAd(adResult.fbNativeAd);
                    break;

                case 2:
                    handleAdInfo(adResult.csAdInfo);
                    break;

                default:
                    SuspensionAdManager.getInstance().showAd();
                    break;
            }
        }
    }

    private void handleFacebookAd(NativeAd nativeAd) {
        // Both cover and icon must exist; the icon bitmap is taken directly, and only the cover is
        // fetched later from its URL.
        if (nativeAd.getAdCoverImage() == null || nativeAd.getAdIcon() == null) {
            loadCallback.onFinish();
        } else {
            bannerUrl = nativeAd.getAdCoverImage().getUrl();
            iconBitmap = nativeAd.getIcon();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onCoverReady();
                }
            });
        }
    }

    private void handleAdInfo(AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            loadCallback.onFinish();
        } else {
            handleBannerAd(adInfoBean);
        }
    }

    private void handleBannerAd(AdInfoBean adInfoBean) {
        // Banner and icon must both be present; both are fetched later in onCoverReady.
        if (adInfoBean == null || adInfoBean.getBanner() == null || adInfoBean.getIcon() == null) {
            loadCallback.onFinish();
        } else {
            bannerUrl = adInfoBean.getBanner();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onCoverReady();
                }
            });
        }
    }

    private void onCoverReady() {
        // Runs on a worker thread, so the images are fetched synchronously. Own ads also bring
        // the icon the windows show; a failed fetch drops the ad.
        AdHolder holder = adResult;
        // adResult is read once into a local, so a concurrent clear doesn't change which holder
        // this run uses; if it is already cleared, nothing is fetched.
        if (holder == null) {
            return;
        }
        try {
            // submit().get() blocks until the image has loaded, which is why this runs on the
            // thread pool.
            coverBitmap = ImageLoader.with(appContext).asBitmap().load(bannerUrl).submit().get();
            if (holder.hasCsAdInfo()) {
                iconBitmap = ImageLoader.with(appContext).asBitmap().load(holder.csAdInfo.getIcon()).submit().get();
            }
        } catch (Exception e) {
            // Any failure ends the load, which clears the holder and the bitmaps.
            loadCallback.onFinish();
        }
    }

    @Override
    public AdHolder getHolder() {
        return adResult;
    }

    public AdModuleInfoBean getModuleBean() {
        return adResult != null ? adResult.moduleInfo : null;
    }

    @Override
    public Bitmap getIcon() {
        // Returns the fetched cover; getCover below returns the icon.
        return coverBitmap;
    }

    @Override
    public Bitmap getCover() {
        return iconBitmap;
    }

    @Override
    public String getTitle() {
        // Returns the cover image URL.
        return bannerUrl;
    }

    @Override
    public void show() {
        // Clears the held ad and frees both bitmaps; isReady stays false until another module
        // arrives.
        adResult = null;
        BitmapBlurUtils.recycle(coverBitmap);
        coverBitmap = null;
        BitmapBlurUtils.recycle(iconBitmap);
        iconBitmap = null;
    }

    @Override
    public boolean isReady() {
        return adResult != null;
    }

    @Override
    public boolean isShown() {
        // Same as isReady: true whenever a holder is held.
        return isReady();
    }

    @Override
    public int getAdType() {
        // -1 when nothing is loaded, otherwise the holder's kind.
        return adResult != null ? adResult.adKind : -1;
    }

    @Override
    public AdFrequencyState getFrequencyState() {
        return loaderConfig;
    }

}
