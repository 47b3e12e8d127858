// Stand-in for the cs buy-channel (attribution) SDK (com.cs.bd.buychannel, not served by any registry):
// no attribution is made here, every user is organic.
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cs.bd.buychannel.bean.BuyChannelBean;

import java.util.ArrayList;
import java.util.List;

public class BuyChannelApi {

    private static BuySdkInitParams sParams;
    private static final List<BuyChannelListener> sListeners = new ArrayList<>();

    /** Keeps the parameters and asks the app for its protocol-19 upload, as an install without attribution. */
    public static void init(Application application, BuySdkInitParams params) {
        sParams = params;
        Log.i("BuyChannelApi", "init channel=" + params.mChannel + " product=" + params.mProductId);
        if (params.mProtocal19Handler != null) {
            params.mProtocal19Handler.uploadProtocal19();
        }
    }

    public static void registerBuyChannelListener(Context context, BuyChannelListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static BuyChannelBean getBuyChannelBean(Context context) {
        int channelId = 0;
        if (sParams != null) {
            try {
                channelId = Integer.parseInt(sParams.mChannel);
            } catch (NumberFormatException ignored) {
                // a non-numeric apk channel has no id
            }
        }
        return new BuyChannelBean(false, channelId, "organic", "");
    }
}
