// Stand-in for the cs ad SDK (com.cs.bd.ad, not served by any registry): the parameters of one load.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {

    private final Builder builder;

    private AdSdkParamsBuilder(Builder builder) {
        this.builder = builder;
    }

    public int getAdId() {
        return builder.adId;
    }

    public AdSdkManager.ILoadAdvertDataListener getListener() {
        return builder.listener;
    }

    public AdSdkManager.IAdControlInterceptor getInterceptor() {
        return builder.interceptor;
    }

    public static class Builder {
        private final int adId;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;

        /**
         * This stub keeps only adId and listener; the Context and adKey are dropped.
         */
        public Builder(Context context, int adId, String adKey, AdSdkManager.ILoadAdvertDataListener listener) {
            this.adId = adId;
            this.listener = listener;
        }

        /**
         * This setter, like every other one here that returns this without storing anything, has
         * no effect in this stub; only adControlInterceptor is kept and read by getInterceptor.
         */
        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean need) {
            return this;
        }

        public Builder buyuserchannel(String channel) {
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder useThreadPool(boolean use) {
            return this;
        }

        public Builder adPosition(int position) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
