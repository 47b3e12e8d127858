/*
 * Starts the buy-channel SDK once with the app's channel, fixed ids and keys, then registers a
 * listener with it.
 */
package com.calvofen.call.screen.ringtones.buychannel;

import android.app.Application;

import com.calvofen.call.screen.ringtones.statistics.BootStatsReporter;
import com.calvofen.call.screen.ringtones.statistics.AppInfoHelper;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.BuyChannelListener;

public class BuyChannelInit {

    public static void init(Application context) {
        BuySdkInitParams self = new BuySdkInitParams.Builder(
                AppInfoHelper.getChannel(context),
                1190,
                "283",
                new BuySdkInitParams.IProtocal19Handler() {
                    @Override
                    public void uploadProtocal19() {
                        // The SDK calls this handler when it needs the protocol-19 upload, and the
                        // handler answers with BootStatsReporter.report.
                        BootStatsReporter.report();
                    }
                },
                false,
                "YOUR_APP_KEY",
                "YOUR_ACCESS_KEY"
        ).build();
        // Registration follows init, and the registered listener overrides no methods.
        BuyChannelApi.init(context, self);
        BuyChannelApi.registerBuyChannelListener(context, new BuyChannelListener() {

        });

    }
}
