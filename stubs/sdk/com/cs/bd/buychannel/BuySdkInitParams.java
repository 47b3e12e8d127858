// Stand-in for the cs buy-channel SDK (com.cs.bd.buychannel, not served by any registry): init parameters.
package com.cs.bd.buychannel;

public class BuySdkInitParams {

    final String mChannel;
    final int mStatisticsId;
    final String mProductId;
    final IProtocal19Handler mProtocal19Handler;

    private BuySdkInitParams(Builder builder) {
        mChannel = builder.mChannel;
        mStatisticsId = builder.mStatisticsId;
        mProductId = builder.mProductId;
        mProtocal19Handler = builder.mProtocal19Handler;
    }

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final String mChannel;
        private final int mStatisticsId;
        private final String mProductId;
        private final IProtocal19Handler mProtocal19Handler;

        /**
         * This stub accepts debug, appKey and accessKey but does not keep them.
         */
        public Builder(String channel, int statisticsId, String productId, IProtocal19Handler handler,
                       boolean debug, String appKey, String accessKey) {
            mChannel = channel;
            mStatisticsId = statisticsId;
            mProductId = productId;
            mProtocal19Handler = handler;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
