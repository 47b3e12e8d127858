/*
 * Hands every received intent, together with this receiver instance, to the DaemonClient
 * singleton, which does all the handling.
 */
package com.calvofen.call.screen.ringtones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.daemon.DaemonClient;

public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        DaemonClient.getInstance().handleReceive(this, intent);
    }
}
