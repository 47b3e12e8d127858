/*
 * Configures a keep-alive daemon library with two process entries and sets basic statistics
 * information. AppApplication calls startDaemon from attachBaseContext and initStatistics from
 * onCreate.
 */
package com.calvofen.call.screen.ringtones;

import android.app.Application;
import android.content.Context;

import com.calvofen.call.screen.ringtones.receiver.DaemonHelperReceiver;
import com.calvofen.call.screen.ringtones.receiver.DaemonReceiver;
import com.calvofen.call.screen.ringtones.service.DaemonHelperService;
import com.calvofen.call.screen.ringtones.service.DaemonService;
import com.calvofen.call.screen.ringtones.statistics.AppInfoHelper;
import com.cs.bd.daemon.DaemonClient;
import com.cs.bd.daemon.DaemonConfig;
import com.cs.statistic.StatisticsManager;

/**
 * Daemon初始化实现类
 */
public class DaemonInitializer {

    public static void startDaemon(Application application) {
        // The config is set on the shared client before init is called with the application.
        DaemonClient.getInstance().setConfig(buildDaemonConfig());
        DaemonClient.getInstance().init(application);
    }

    public static void initDaemonContext(Context context) {

    }

    private static DaemonConfig buildDaemonConfig() {
        // Each entry pairs a process name with the canonical names of a service and a receiver;
        // the second process name is the first with ":DaemonHelperService" added.
        DaemonConfig.ProcessConfig daemonConfig = new DaemonConfig.ProcessConfig(
                "com.phone.call.flash.light",
                DaemonService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());

        DaemonConfig.ProcessConfig helperConfig = new DaemonConfig.ProcessConfig(
                "com.phone.call.flash.light:DaemonHelperService",
                DaemonHelperService.class.getCanonicalName(),
                DaemonHelperReceiver.class.getCanonicalName());

        return new DaemonConfig(daemonConfig, helperConfig);
    }

    public static void initStatistics(Application application) {
        // The channel comes from AppInfoHelper for the application; the other three arguments are
        // fixed strings.
        StatisticsManager.initBasicInfo("com.calvofen.call.screen.ringtones",
                AppInfoHelper.getChannel(application),
                "",
                "com.calvofen.call.screen.ringtones.staticsdkprovider");
    }
}
