// Stand-in for the cs daemon (keep-alive) SDK (com.cs.bd.daemon, not served by any registry): boot
// receiver that wakes the daemon pair.
package com.cs.bd.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonClient.getInstance().init((android.app.Application) context.getApplicationContext());
    }
}
