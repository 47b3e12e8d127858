/*
 * Accepts broadcasts and does nothing with them, since onReceive reads neither the context nor the
 * intent.
 */
package com.calvofen.call.screen.ringtones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonHelperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
