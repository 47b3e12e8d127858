/*
 * Funnels ad requests into AdSdkApi.loadAdBean. Until flushPending marks the loader ready,
 * requests are queued with one entry per ad id. After that, each request builds SDK params and
 * loads at once under the singleton's lock. A request that wants the app context while no activity
 * is current is parked under a sequence number, and EmptyActivity is launched to hand that number
 * back through resumeRequest.
 */
package com.calvofen.call.screen.ringtones.ad;

import android.content.Context;
import android.util.SparseArray;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.buychannel.BuyChannelInfo;
import com.calvofen.call.screen.ringtones.context.AppContextHolder;
import com.calvofen.call.screen.ringtones.utils.AdScreenUtils;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.MoPubAdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载者，单例
 */
public class AdLoader {
    /**
     * Also used as the monitor for the load tasks and for flushPending.
     */
    private static AdLoader instance = null;

    private boolean ready = false;

    /**
     * Requests received before flushPending, guarded by the list's own monitor.
     */
    private List<AdRequest> pendingRequests = new ArrayList<>();

    /**
     * Requests waiting for EmptyActivity, keyed by the seq it was launched with.
     */
    private SparseArray<AdRequest> pendingActivityRequests = new SparseArray<>();

    private static int requestSeq = 0;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /**
     * 用指定的线程模式加载广告数据
     */
    public void requestAd(final int adId, final int returnAdCount, final AdSdkManager.ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor interceptor, int threadMode, MoPubAdConfig moPubConfig, boolean useAppContext) {
        // The ad id doubles as the ad key, and adPosition -1 means no position is sent.
        doLoad(adId, returnAdCount, String.valueOf(adId), listener, interceptor, threadMode, moPubConfig, -1, useAppContext);
    }

    private void doLoad(final int adId, final int returnAdCount, final String adKey, final AdSdkManager.ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor interceptor, final int threadMode, final MoPubAdConfig moPubConfig, final int adPosition, final boolean useAppContext) {
        if (!ready) {
            synchronized (pendingRequests) {
                for (AdRequest request : pendingRequests) {
                    // An entry already queued with the same id wins, and the new listener and
                    // settings are dropped.
                    if (request.getAdId() == adId) {
                        return;
                    }
                }
                pendingRequests.add(new AdRequest(adId, returnAdCount, listener, interceptor, threadMode, moPubConfig, useAppContext));
            }
            return;
        }
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    // 设置广告SDK线程池大小
                    AdSdkApi.setSdkThreadPool(3);
                    Context context = useAppContext ? AppContextHolder.getAppContext() : AppContextHolder.getActivityContext();
                    AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context, adId, adKey, listener)
                            .isNeedDownloadBanner(false)
                            .isNeedDownloadIcon(false)
                            .isNeedPreResolve(true)
                            .isPreResolveBeforeShow(true)
                            .buyuserchannel(BuyChannelInfo.getInstance().getChannel())
                            .returnAdCount(returnAdCount)
                            .adControlInterceptor(interceptor)
                            .cdays(AppApplication.getTimeOffset())
                            .moPubAdConfig(moPubConfig);
                    // threadMode 1 loads without the SDK thread pool. Every other value, including
                    // the builder default 2, uses the pool.
                    if (threadMode == 1) {
                        builder.useThreadPool(false);
                    } else {
                        builder.useThreadPool(true);
                    }
                    if (adPosition > -1) {
                        builder.adPosition(adPosition);
                    }
                    AdSdkApi.loadAdBean(
                            builder.build()
                    );
                }
            }
        };
        // Example: a useAppContext request made with no current activity gets seq 0 and is stored,
        // and EmptyActivity starts with INDEX 0. Once EmptyActivity has registered itself as
        // current, its resumeRequest(0) calls loadRequest, which then runs the task.
        if (useAppContext && AppContextHolder.getCurrentActivity() == null) {
            int seq = requestSeq++;
            // Parks a new AdRequest built from the arguments. Its adPosition stays -1, which is
            // the value requestAd passes.
            pendingActivityRequests.put(seq, new AdRequest(adId, returnAdCount, listener, interceptor, threadMode, moPubConfig, useAppContext));
            EmptyActivity.start(AppApplication.getAppContext(), seq);
        } else {
            task.run();
        }
    }

    /**
     * 用请求中指定的线程模式加载广告数据
     */
    public void loadRequest(final AdRequest request) {
        // The same queue-or-load flow as doLoad, except that the request object itself is queued
        // or parked and keeps its own adPosition.
        if (!ready) {
            synchronized (pendingRequests) {
                for (AdRequest item : pendingRequests) {
                    if (item.getAdId() == request.getAdId()) {
                        return;
                    }
                }
                pendingRequests.add(request);
            }
            return;
        }
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    // 设置广告SDK线程池大小
                    AdSdkApi.setSdkThreadPool(3);
                    Context context = request.isUseAppContext() ? AppContextHolder.getAppContext() : AppContextHolder.getActivityContext();
                    AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context,
                            request.getAdId(),
                            String.valueOf(request.getAdId()),
                            request.getListener())
                            .isNeedDownloadBanner(false)
                            .isNeedDownloadIcon(false)
                            .isNeedPreResolve(true)
                            .isPreResolveBeforeShow(true)
                            .buyuserchannel(BuyChannelInfo.getInstance().getChannel())
                            .returnAdCount(request.getReturnAdCount())
                            .adControlInterceptor(request.getInterceptor())
                            .cdays(AppApplication.getTimeOffset())
                            .moPubAdConfig(request.getMoPubConfig());
                    if (request.getThreadMode() == 1) {
                        builder.useThreadPool(false);
                    } else {
                        builder.useThreadPool(true);
                    }
                    if (request.getAdPosition() > -1) {
                        builder.adPosition(request.getAdPosition());
                    }
                    AdSdkApi.loadAdBean(
                            builder.build()
                    );
                }
            }
        };
        if (request.isUseAppContext() && AppContextHolder.getCurrentActivity() == null) {
            int seq = requestSeq++;
            pendingActivityRequests.put(seq, request);
            EmptyActivity.start(AppApplication.getAppContext(), seq);
        } else {
            task.run();
        }
    }

    public void resumeRequest(int seq) {
        AdRequest request = pendingActivityRequests.get(seq);
        if (request != null) {
            // Removed before loading, so a repeated INDEX for the same seq finds nothing and the
            // request loads only once.
            pendingActivityRequests.remove(seq);
            loadRequest(request);
        }
    }

    public void flushPending() {
        // Holds the instance lock and then the list lock. The instance lock is taken again inside
        // loadRequest, which works because Java monitors are reentrant.
        synchronized (instance) {
            // ready is set before draining, so loadRequest below runs each request instead of
            // queuing it again, and the list is not changed while it is iterated.
            ready = true;
            synchronized (pendingRequests) {
                if (pendingRequests.size() == 0) {
                    return;
                }
                // With the screen off, the queued requests are not loaded but are still cleared
                // below, so they are dropped.
                if (AdScreenUtils.isScreenOn(AppApplication.getAppContext())) {
                    for (AdRequest request : pendingRequests) {
                        loadRequest(request);
                    }
                }
                pendingRequests.clear();
            }
        }
    }
}
