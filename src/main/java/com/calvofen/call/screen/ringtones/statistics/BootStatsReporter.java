/*
 * Builds and uploads the start record from process-wide static state: the constructor stamps the
 * time, onUpgrade() sets the flag, and report() reads both whenever it is called.
 */
package com.calvofen.call.screen.ringtones.statistics;

import android.app.Application;
import android.content.Context;

import com.calvofen.call.screen.ringtones.AppApplication;

/**
 * Protocol-19 (start) statistics: report() sends one record, asked for by the buy-channel SDK and by
 * the boot broadcast, with the channel, whether this start follows an upgrade, and the start time, e.g.
 * "19||200||0||1523000000000".
 */
public class BootStatsReporter {

    /**
     * Static, so report() needs no instance; it stays 0 if report() runs before the constructor.
     */
    private static long startTime;
    private static boolean upgraded;

    /**
     * Marks the start of the main process.
     */
    public BootStatsReporter(Application application) {
        startTime = System.currentTimeMillis();
    }

    public static void onUpgrade() {
        upgraded = true;
    }

    public static void report() {
        Context context = AppApplication.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(19);
        sb.append("||").append(AppInfoHelper.getChannel(context));
        // The flag is never reset, so every later report in this process carries 1.
        sb.append("||").append(upgraded ? 1 : 0);
        sb.append("||").append(startTime);
        StatisticsReporter.uploadStatistics(context, 19, 19, sb);
    }
}
