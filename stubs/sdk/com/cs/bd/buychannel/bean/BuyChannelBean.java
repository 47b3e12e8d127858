// Stand-in for the cs buy-channel SDK (com.cs.bd.buychannel, not served by any registry): the buy-channel
// bean: whether the user was bought (non-organic), the channel id, the channel and the campaign.
package com.cs.bd.buychannel.bean;

public class BuyChannelBean {

    private final boolean mBought;
    private final int mChannelId;
    private final String mChannel;
    private final String mCampaign;

    public BuyChannelBean(boolean bought, int channelId, String channel, String campaign) {
        mBought = bought;
        mChannelId = channelId;
        mChannel = channel;
        mCampaign = campaign;
    }

    public boolean isBought() {
        return mBought;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getCampaign() {
        return mCampaign;
    }
}
