/*
 * Holds everything AdLoader needs for one SDK load and does not change after construction. The
 * public constructor leaves adPosition at -1. The builder can set adPosition and supplies defaults
 * for the other values.
 */
package com.calvofen.call.screen.ringtones.ad;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdRequest {

    private int adId;

    private int returnAdCount;

    /**
     * AdLoader reads 1 as no SDK thread pool; any other value uses the pool.
     */
    private int threadMode;

    private AdSdkManager.ILoadAdvertDataListener listener;

    private AdSdkManager.IAdControlInterceptor interceptor;

    private MoPubAdConfig moPubConfig;

    /**
     * When true, AdLoader uses the app context and parks the request behind EmptyActivity if no
     * activity is current.
     */
    private boolean useAppContext;

    /**
     * -1 means AdLoader sends no ad position. Only the builder path can change it.
     */
    private int adPosition = -1;

    public AdRequest(int adId, int returnAdCount, AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor, int threadMode, MoPubAdConfig moPubConfig, boolean useAppContext) {
        this.adId = adId;
        this.returnAdCount = returnAdCount;
        this.threadMode = threadMode;
        this.listener = listener;
        this.interceptor = interceptor;
        this.moPubConfig = moPubConfig;
        this.useAppContext = useAppContext;
    }

    /**
     * Copies every builder field, including adPosition, which the public constructor cannot set.
     */
    private AdRequest(AdRequestBuilder builder) {
        adId = builder.adId;
        returnAdCount = builder.returnAdCount;
        threadMode = builder.threadMode;
        listener = builder.listener;
        interceptor = builder.interceptor;
        useAppContext = builder.useAppContext;
        moPubConfig = builder.moPubConfig;
        adPosition = builder.adPosition;
    }

    /**
     * Example: builder().setAdId(5).build() yields id 5, count 1, thread mode 2, no listener or
     * interceptor, useAppContext false and adPosition -1.
     */
    public static AdRequestBuilder builder() {
        return new AdRequestBuilder();
    }

    public boolean isUseAppContext() {
        return useAppContext;
    }

    public AdSdkManager.IAdControlInterceptor getInterceptor() {
        return interceptor;
    }

    public int getThreadMode() {
        return threadMode;
    }

    public int getAdId() {
        return adId;
    }

    public int getReturnAdCount() {
        return returnAdCount;
    }

    public MoPubAdConfig getMoPubConfig() {
        return moPubConfig;
    }

    public AdSdkManager.ILoadAdvertDataListener getListener() {
        return listener;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public final static class AdRequestBuilder {
        /**
         * Has no default, so an id that is never set stays 0.
         */
        private int adId;
        /**
         * Builder defaults are one ad, thread mode 2 (the thread pool), the activity context and
         * no position.
         */
        private int returnAdCount = 1;
        private int threadMode = 2;
        private AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;
        private MoPubAdConfig moPubConfig;
        private boolean useAppContext = false;
        private int adPosition = -1;

        private AdRequestBuilder() {
        }

        public AdRequestBuilder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public AdRequestBuilder setReturnAdCount(int returnAdCount) {
            this.returnAdCount = returnAdCount;
            return this;
        }

        public AdRequestBuilder setThreadMode(int threadMode) {
            this.threadMode = threadMode;
            return this;
        }

        public AdRequestBuilder setListener(AdSdkManager.ILoadAdvertDataListener listener) {
            this.listener = listener;
            return this;
        }

        public AdRequestBuilder setInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public AdRequestBuilder setUseAppContext(boolean useAppContext) {
            this.useAppContext = useAppContext;
            return this;
        }

        public AdRequestBuilder setMoPubConfig(MoPubAdConfig moPubConfig) {
            this.moPubConfig = moPubConfig;
            return this;
        }

        public AdRequestBuilder setAdPosition(int adPosition) {
            this.adPosition = adPosition;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
