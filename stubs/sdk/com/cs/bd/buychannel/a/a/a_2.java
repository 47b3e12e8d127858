// Stand-in for the cs buy-channel SDK (com.cs.bd.buychannel, not served by any registry): the buy-channel
// bean: a() bought (non-organic) user, b() channel id, c() channel, d() campaign.
package com.cs.bd.buychannel.a.a;

public class a_2 {

    private final boolean mBought;
    private final int mChannelId;
    private final String mChannel;
    private final String mCampaign;

    public a_2(boolean bought, int channelId, String channel, String campaign) {
        mBought = bought;
        mChannelId = channelId;
        mChannel = channel;
        mCampaign = campaign;
    }

    public boolean a() {
        return mBought;
    }

    public int b() {
        return mChannelId;
    }

    public String c() {
        return mChannel;
    }

    public String d() {
        return mCampaign;
    }
}
