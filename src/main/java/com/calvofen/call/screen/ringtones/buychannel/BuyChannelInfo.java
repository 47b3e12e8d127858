/*
 * Gives access to the buy channel through BuyChannelApi. init must run before getInstance, which
 * returns null until then. Each getter queries BuyChannelApi again with the stored application
 * context.
 */
package com.calvofen.call.screen.ringtones.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelApi;

public class BuyChannelInfo {

    private static BuyChannelInfo sInstance;

    private Context context;

    private BuyChannelInfo(Context context) {
        // Keeps the application context, so no activity passed in is held.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new BuyChannelInfo(context);
    }


    public static BuyChannelInfo getInstance() {
        return sInstance;
    }

    public String getChannel() {
        return BuyChannelApi.getBuyChannelBean(context).getChannel();
    }


    public int getChannelId() {
        return BuyChannelApi.getBuyChannelBean(context).getChannelId();
    }

}
