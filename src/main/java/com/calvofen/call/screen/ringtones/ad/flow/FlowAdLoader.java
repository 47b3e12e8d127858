/*
 * Loads one feed ad for FlowAdManager and keeps it until a show, click, close or failure clears
 * it. recycle issues an SDK request while the manager's enabled flag marks it in flight. The
 * result becomes an AdHolder on the UI thread, is checked for the images its kind needs, and is
 * preloaded into the image cache. It is then announced with a Stub event after the fill is
 * recorded. An interceptor lets the SDK consult the frequency state before loading.
 */
package com.calvofen.call.screen.ringtones.ad.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdCallback;
import com.calvofen.call.screen.ringtones.ad.AdCard;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyChecker;
import com.calvofen.call.screen.ringtones.ad.AdFrequencyState;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdLoader;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.ObjectHolder;
import com.calvofen.call.screen.ringtones.holder.Stub;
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

public class FlowAdLoader implements AdCard {

    /**
     * Guards only recycle, so concurrent calls issue their requests one after another.
     */
    private final Object mLock = new Object();

    /**
     * Null when nothing is loaded, after show() has taken the ad, or when validation rejected it;
     * isReady, getHolder and getAdType read it.
     */
    private AdHolder mLoadedAd;
    private AdFrequencyState mStats;
    private Context mContext;
    private AdCallback mCallback;

    public FlowAdLoader() {

        // Frequency inputs read through AdFrequencyChecker: show times from config with 1 as the
        // default, plus today's count and last show time from the manager.
        mStats = new AdFrequencyState() {

            @Override
            public String getTag() {
                return "ad_sdk_FlowAdLoader";
            }

            @Override
            public int getShowLimit() {
                return FlowAdManager.getInstance().getConfig().getFlowAdShowTimes(1);

            }

            @Override
            public int getShowInterval() {
                return -1;
            }

            @Override
            public int getFirstShowDelay() {
                return 0;
            }

            @Override
            public int getShowCount() {
                return FlowAdManager.getInstance().getDailyCount();
            }

            @Override
            public long getLastShowTime() {
                return FlowAdManager.getInstance().getLastShowTime();
            }

            @Override
            public long getElapsedTime() {
                // Clamped at zero, so if AppApplication.getCurrentTime() is ahead of the system
                // clock the elapsed value is 0 rather than negative.
                return Math.max(0L, System.currentTimeMillis() - AppApplication.getCurrentTime());
            }

        };

        mContext = AppApplication.getAppContext();
        // Every outcome clears the manager's enabled flag set by recycle, which lets canShowAd
        // allow a new request. Only onSuccess keeps the ad, recording the fill and posting a Stub
        // event, while onStart and onFinish drop it through show().
        mCallback = new AdCallback() {

            @Override
            public void onSuccess(Object tag) {
                FlowAdManager.getInstance().recordFill();
                FlowAdManager.getInstance().setEnabled(false);
                AppApplication.getEventBus().post(new Stub());
            }

            @Override
            public void onStart() {
                show();
                FlowAdManager.getInstance().setEnabled(false);
            }

            @Override
            public void onFinish() {
                FlowAdManager.getInstance().setEnabled(false);
                show();
            }
        };
    }

    @Override
    public void recycle() {
        synchronized (mLock) {
            // Without network nothing happens: the current ad is kept and the enabled flag stays
            // as it was.
            if (NetworkUtils.isNetworkOK(mContext)) {
                // Clears any earlier ad before the flag is raised, so isReady is false while the
                // request is in flight.
                show();
                FlowAdManager.getInstance().setEnabled(true);
                // Besides the listener, the request passes an interceptor and a MoPub renderer
                // that binds native fields to the item_flow_native layout's logo, banner, title,
                // content, action and privacy views.
                AdLoader.getInstance().requestAd(6962, 1, new AdSdkManager.ILoadAdvertDataListener() {
                    @Override
                    public void onAdInfoFinish(boolean isCache, final AdModuleInfoBean adModuleInfoBean) {
                        // A usable bean is handled on the UI thread; a null bean or one without
                        // module data ends the request at once without switching threads.
                        if (adModuleInfoBean != null && adModuleInfoBean.getModuleDataItemBean() != null) {
                            AppApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FlowAdLoader.this.handleBean(adModuleInfoBean);
                                    // processBean may have cleared the holder while validating, so
                                    // success is reported only if it is still set.
                                    if (mLoadedAd != null) {
                                        mCallback.onSuccess(adModuleInfoBean);
                                    } else {
                                        mCallback.onFinish();
                                    }
                                }
                            });
                        } else {
                            mCallback.onFinish();
                        }
                    }

                    @Override
                    public void onAdClosed(Object tag) {
                        // A closed ad is dropped and the flag cleared, so the next tryShowFlowAd
                        // can request a fresh one.
                        mCallback.onStart();
                    }

                    @Override
                    public void onAdShowed(Object tag) {

                    }

                    @Override
                    public void onAdFail(int errorCode) {
                        mCallback.onFinish();
                    }

                    @Override
                    public void onAdClicked(Object tag) {
                        // The click tag is posted on the event bus before the ad is dropped.
                        AppApplication.getEventBus().post(new ObjectHolder(tag));
                        mCallback.onStart();
                    }

                    @Override
                    public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
                        //Do nothing
                    }

                }, new AdSdkManager.IAdControlInterceptor() {
                    @Override
                    public boolean isLoadAd(BaseModuleDataItemBean bean) {
                        // A null bean always allows the load; otherwise the load is allowed only
                        // while AdFrequencyChecker.isLimited(mStats) is false.
                        return bean == null || !AdFrequencyChecker.isLimited(mStats);
                    }
                }, 2, new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(
                        new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.item_flow_native)
                                        .iconImageId(R.id.ad_iv_logo)
                                        .mainImageId(R.id.ad_iv_banner)
                                        .titleId(R.id.ad_tv_title)
                                        .textId(R.id.ad_tv_content)
                                        .callToActionId(R.id.ad_btn_action)
                                        .privacyInformationIconImageId(R.id.ad_iv_choice).build()), null)), false);
            }
        }
    }

    private void handleBean(AdModuleInfoBean adModuleInfoBean) {
        processBean(adModuleInfoBean);
    }

    private void processBean(AdModuleInfoBean adModuleInfoBean) {
        // An ad without rawAd is rejected and reported finished before any kind-specific checks.
        mLoadedAd = AdHolder.fromModule(adModuleInfoBean);

        if (mLoadedAd.rawAd == null) {
            mLoadedAd = null;
            mCallback.onFinish();
            return;
        }

        if (mLoadedAd.hasMopubBanner() && mLoadedAd.mopubBanner != null) {
            // 关闭Mopub的自动刷新
            mLoadedAd.mopubBanner.setAutorefreshEnabled(false);
        }

        // Kind 1 is validated as a Facebook native ad and kind 2 as an AdInfoBean; any other kind
        // keeps the holder without image checks or preloading.
        switch (mLoadedAd.adKind) {
            case 1:
                handleNativeAd(mLoadedAd.fbNativeAd);
                break;
            case 2:
                handleAdInfo(mLoadedAd.csAdInfo);
                break;
        }
    }

    private void handleNativeAd(NativeAd nativeAd) {
        // Both the cover and icon images must exist; otherwise the holder is dropped.
        if (nativeAd.getAdCoverImage() == null || nativeAd.getAdIcon() == null) {
            mLoadedAd = null;
            mCallback.onFinish();
        } else {
            loadImages(nativeAd.getAdCoverImage().getUrl(), nativeAd.getAdIcon().getUrl());
        }
    }

    private void handleAdInfo(AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            mLoadedAd = null;
            mCallback.onFinish();
        } else {
            processAdInfo(adInfoBean);
        }
    }

    private void processAdInfo(AdInfoBean adInfoBean) {
        // Repeats the null check from handleAdInfo and also rejects an empty banner or icon URL.
        if (adInfoBean == null || TextUtils.isEmpty(adInfoBean.getBanner()) || TextUtils.isEmpty(adInfoBean.getIcon())) {
            mLoadedAd = null;
            mCallback.onFinish();
        } else {
            loadImages(adInfoBean.getBanner(), adInfoBean.getIcon());
        }
    }

    private void loadImages(String bannerUrl, String iconUrl) {
        // The banner is preloaded only for a holder whose hasFbNativeAd() is false, while the icon
        // is always preloaded. DATA disk caching keeps the downloaded source, so later loads of
        // the same URL can come from disk.
        if (mLoadedAd != null && !mLoadedAd.hasFbNativeAd()) {
            // 加载Banner图
            ImageLoader.with(AppApplication.getAppContext())
                    .asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .load(bannerUrl)
                    .priority(Priority.IMMEDIATE)
                    .preload();
        }
        // 加载Icon图
        ImageLoader.with(AppApplication.getAppContext())
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .priority(Priority.IMMEDIATE)
                .load(iconUrl)
                .preload();
    }

    @Override
    public AdHolder getHolder() {
        return mLoadedAd;
    }

    @Override
    public void show() {
        mLoadedAd = null;
    }

    @Override
    public int getAdType() {
        // Returns -1 when nothing is loaded, otherwise the holder's adKind.
        return (mLoadedAd != null) ? mLoadedAd.adKind : -1;
    }

    @Override
    public AdFrequencyState getFrequencyState() {
        return mStats;
    }

    /**
     * The cover, icon and title getters all return null; only getHolder exposes the loaded ad.
     */
    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public Bitmap getCover() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isReady() {
        // A holder without moduleInfo counts as not ready and is cleared as a side effect, so a
        // later getHolder also returns null.
        if (mLoadedAd == null || mLoadedAd.moduleInfo == null) {
            show();
            return false;
        }
        return true;
    }

    @Override
    public boolean isShown() {
        // Always true, so a manager that checks isShown records every show.
        return true;
    }
}
