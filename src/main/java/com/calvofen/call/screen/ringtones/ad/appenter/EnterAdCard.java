/*
 * Requests one ad for app entry and shows it later, either by opening EnterNativeAdActivity or by
 * calling an interstitial's show(). recycle() clears any earlier ad, turns the manager's enabled
 * flag on, and asks AdLoader for an ad. An interceptor checks the frequency limits before each
 * load. When data arrives, onAdInfoFinish wraps it in an AdHolder, and for kinds 1 and 2 a banner
 * image is downloaded on the UI thread. The fields holder, bannerUrl, bannerBitmap and iconBitmap
 * are shared by the SDK callbacks, the image target and callers. Failure, click and close paths
 * all reset them through show().
 */
package com.calvofen.call.screen.ringtones.ad.appenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdCallback;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyState;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.ad.appenter.view.EnterNativeAdActivity;
import com.calvofen.call.screen.ringtones.ad.report.AdBeanHelper;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.event.ad.AdClickEvent;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.utils.NetworkUtils;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：进入应用时的广告
 * 展示的为banner
 */
public class EnterAdCard implements AdCard {

    /**
     * Holds the application context, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    private AdHolder holder;
    private Bitmap bannerBitmap; // banner bitmap
    private Bitmap iconBitmap; // icon bitmap
    /**
     * Held only while recycle() issues the request; the SDK callbacks and the image target write
     * the fields without it.
     */
    private final Object lock = new Object();

    /**
     * Filled from the Facebook cover image or the in-house ad banner; loadBanner downloads it into
     * bannerBitmap.
     */
    private String bannerUrl;

    /**
     * Limits come from the EnterAdManager config, with 5, 60 and 60 passed as fallback arguments,
     * and the counters come from the manager.
     */
    private AdFrequencyState frequencyState = new AdFrequencyState() {
        @Override
        public String getTag() {
            return "ad_sdk_EnterAdLoader";
        }

        @Override
        public int getShowLimit() {
            return EnterAdManager.getInstance().getConfig().getEnterAdShowTimesAday(5);
        }

        @Override
        public int getShowInterval() {
            return EnterAdManager.getInstance().getConfig().getEnterAdShowTimeSplit(60);
        }

        @Override
        public int getFirstShowDelay() {
            return EnterAdManager.getInstance().getConfig().getEnterStartTime(60);
        }

        @Override
        public int getShowCount() {
            return EnterAdManager.getInstance().getDailyCount();
        }

        @Override
        public long getLastShowTime() {
            return EnterAdManager.getInstance().getLastShowTime();
        }

        @Override
        public long getElapsedTime() {
            // Time in milliseconds since AppApplication's recorded time, clamped to 0 if the clock
            // reads earlier than that time.
            return Math.max(0, System.currentTimeMillis() - AppApplication.getCurrentTime());
        }
    };

    public EnterAdCard() {
        context = AppApplication.getAppContext();
    }

    private AdCallback callback = new AdCallback() {
        @Override
        public void onSuccess(Object ad) {
            // Keeps the holder for isShown and turns the enabled flag off because the request is
            // complete.
            EnterAdManager.getInstance().recordFill();
            EnterAdManager.getInstance().setEnabled(false);
        }

        // Both close (onStart) and failure (onFinish) clear the card and reset the loading flag.
        @Override
        public void onStart() {
            EnterAdCard.this.show();
            EnterAdManager.getInstance().setEnabled(false);
        }

        @Override
        public void onFinish() {
            EnterAdManager.getInstance().setEnabled(false);
            EnterAdCard.this.show();
        }
    };

    @Override
    public void recycle() {
        synchronized (lock) {
            // Without network no request is made and the previous state stays as it was.
            if (NetworkUtils.isNetworkOK(context)) {
                // Drops the previous holder and bitmaps before the enabled flag goes on and the
                // new request starts.
                show();
                EnterAdManager.getInstance().setEnabled(true);
                // The same id 6961 is used below when clicks and shows are recorded.
                AdLoader.getInstance().requestAd(6961, 1, new AdSdkManager.ILoadAdvertDataListener() {
                    @Override
                    public void onAdFail(int errCode) {
                        callback.onFinish();
                    }

                    @Override
                    public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean moduleInfo) {

                        // A missing module or data item counts as a failure, and onFinish clears
                        // the card.
                        if (moduleInfo != null && moduleInfo.getModuleDataItemBean() != null) {
                            loadModule(moduleInfo);
                            // handleModule clears the holder when the module has no usable ad.
                            if (holder != null) {
                                callback.onSuccess(moduleInfo);
                            } else {
                                callback.onFinish();
                            }
                        } else {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onAdImageFinish(AdModuleInfoBean moduleInfo) {

                    }

                    @Override
                    public void onAdShowed(Object ad) {

                    }

                    @Override
                    public void onAdClicked(Object ad) {

                        // Click stats and AdClickEvent apply only to modules of ad type 2. Every
                        // click then clears the card through onStart.
                        AdModuleInfoBean moduleInfo = getModuleInfo();
                        if (moduleInfo != null && moduleInfo.getAdType() == 2) {
                            AdBeanHelper.getWrapperObject(moduleInfo);
                            AdStatTracker.recordClick(6961, moduleInfo);
                            EventBus.getDefault().post(new AdClickEvent(1));
                        }

                        callback.onStart();
                    }

                    @Override
                    public void onAdClosed(Object ad) {

                        callback.onStart();
                    }
                }, new AdSdkManager.IAdControlInterceptor() {
                    @Override
                    public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                        // Returns the negation of AdFrequencyChecker.isLimited for the shared
                        // frequency state.
                        return !AdFrequencyChecker.isLimited(frequencyState);
                    }
                }, 2, new MoPubAdConfig()
                        .moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.dialog_native_ad)
                                .iconImageId(R.id.ad_iv_logo)
                                .mainImageId(R.id.ad_iv_banner)
                                .titleId(R.id.ad_tv_title)
                                .textId(R.id.ad_tv_content)
                                .callToActionId(R.id.ad_btn_action)
                                .privacyInformationIconImageId(R.id.ad_iv_choice)
                                .build()), null)), true);
            }
        }
    }

    /**
     * Only delegates; all of the work is in handleModule.
     */
    private void loadModule(AdModuleInfoBean moduleInfo) {
        handleModule(moduleInfo);
    }

    private void handleModule(AdModuleInfoBean moduleInfo) {
        // Replaces the holder but leaves bannerUrl and the bitmaps from an earlier ad unchanged.
        holder = AdHolder.fromModule(moduleInfo);

        // With no raw ad, onFinish clears the holder, so onAdInfoFinish then sees null and calls
        // onFinish a second time.
        if (holder.rawAd == null) {
            callback.onFinish();
        } else {
            // Turning off autorefresh stops the MoPub banner from reloading while it waits to be
            // shown.
            if (holder.hasMopubBanner() && holder.mopubBanner != null) {
                holder.mopubBanner.setAutorefreshEnabled(false);
            }
            // Only kinds 1 and 2 fetch a banner image here. Other kinds keep just the holder for
            // isShown.
            switch (holder.adKind) {
                case 1:
                    handleFbNative(holder.fbNativeAd);
                    break;
                case 2:
                    handleCsAd(holder.csAdInfo);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleFbNative(NativeAd fbNativeAd) {
        // With no cover image there is no banner to fetch, so the card is cleared.
        if (fbNativeAd.getAdCoverImage() == null) {
            callback.onFinish();
        } else {
            bannerUrl = fbNativeAd.getAdCoverImage().getUrl();
            iconBitmap = fbNativeAd.getIcon();
            // The download is posted to the UI thread and finishes after onSuccess has already
            // run, so bannerBitmap can still be null when the ad is shown.
            AppApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    private void handleCsAd(AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            callback.onFinish();
        } else {
            handleCsBanner(adInfoBean);
        }
    }

    private void handleCsBanner(AdInfoBean adInfoBean) {
        // Requires both a banner and an icon, although only the banner URL is stored.
        if (adInfoBean == null || adInfoBean.getBanner() == null || adInfoBean.getIcon() == null) {
            callback.onFinish();
        } else {
            bannerUrl = adInfoBean.getBanner();
            AppApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    private void loadBanner() {
        // Skips the download when the card has been cleared in the meantime or the holder reports
        // it has expired.
        if (holder != null && !holder.isExpired()) {
            ImageLoader.with(AppApplication.getAppContext()).asBitmap()
                    .load(bannerUrl).priority(Priority.IMMEDIATE)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // Stored asynchronously and nobody is notified; readers pick it up
                            // through getIcon.
                            bannerBitmap = resource;
                        }
                    });
        }
    }

    @Override
    public AdHolder getHolder() {
        return holder;
    }

    public AdModuleInfoBean getModuleInfo() {
        return holder != null ? holder.moduleInfo : null;
    }

    @Override
    public Bitmap getIcon() {
        // Returns the downloaded banner bitmap.
        return bannerBitmap;
    }

    @Override
    public Bitmap getCover() {
        // Returns iconBitmap, which is set only by the Facebook native path.
        return iconBitmap;
    }

    @Override
    public String getTitle() {
        // Returns the banner URL.
        return bannerUrl;
    }

    @Override
    public int getAdType() {
        // Returns -1 when no ad is held.
        return (holder != null ? holder.adKind : -1);
    }

    @Override
    public AdFrequencyState getFrequencyState() {
        return frequencyState;
    }

    @Override
    public void show() {
        // Resets the card. The holder is dropped and both bitmaps are recycled and nulled, so
        // later getters return null.
        holder = null;

        BitmapBlurUtils.recycle(bannerBitmap);
        bannerBitmap = null;

        BitmapBlurUtils.recycle(iconBitmap);
        iconBitmap = null;
    }

    @Override
    public boolean isReady() {
        boolean ready;
        if (holder != null) {
            ready = true;
        } else {
            // A missing holder also clears the bitmaps, so stale images from a lost ad are
            // released.
            show();
            ready = false;
        }
        return ready;
    }

    @Override
    public boolean isShown() {
        if (isReady()) {
            // Native-style kinds open the full-screen activity; kinds 3, 6 and 7 call show() on an
            // interstitial held by the holder.
            switch (holder.adKind) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                    Intent in = new Intent(context, EnterNativeAdActivity.class);
                    // Set before startActivity, so the flag is already true when the activity
                    // starts up.
                    EnterNativeAdActivity.isActive = true;
                    // NEW_TASK is required because context is the application context, not an
                    // activity.
                    context.startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                case 3:
                    holder.adMobInterstitial.show();
                    // The show stat is recorded here only for interstitials. The native kinds do
                    // not record a show in this class.
                    recordStat();
                    return true;
                case 6:
                    holder.mopubInterstitial.show();
                    recordStat();
                    return true;
                case 7:
                    holder.fbInterstitial.show();
                    recordStat();
                    return true;
            }
        }
        // Returns false when no ad is held or the kind is not one of those listed.
        return false;
    }

    private void recordStat() {
        // Once the card has been cleared there is no module info, so nothing is recorded.
        if (getModuleInfo() != null) {
            AdStatTracker.recordShow(6961, getModuleInfo());
        }
    }
}
