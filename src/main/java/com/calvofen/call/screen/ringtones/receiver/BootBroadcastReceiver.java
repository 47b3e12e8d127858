/*
 * Reports boot statistics through BootStatsReporter every time this receiver gets a broadcast,
 * reading neither the intent's action nor its extras.
 */
package com.calvofen.call.screen.ringtones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvofen.call.screen.ringtones.statistics.BootStatsReporter;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BootStatsReporter.report();
    }
}
