/*
 * Detects a first install or a version upgrade by comparing the package's versionCode with values
 * kept in the VERSION_MAG preference file through a ConfigProxyFactory proxy. checkVersion must
 * run before isUpgraded or isFreshInstall mean anything, as both stay false until then. A stored
 * init version of -1 counts as a fresh install: both stored versions are set and markFirstRun
 * turns on the UGC introduction flag. A different last-checked version marks an upgrade, stores
 * the new code and runs onVersionChanged.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.api.StoreCache;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.statistics.service.ScheduleService;

public class VersionManager {

    private static VersionManager instance;

    private boolean upgraded = false;
    private boolean freshInstall = false;
    /**
     * After checkVersion this holds -1 on a fresh install, the previously stored code after an
     * upgrade, and the current code otherwise.
     */
    private int currentVersion = -1;

    private VersionPrefs versionPrefs = ConfigProxyFactory.create(VersionPrefs.class);

    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public void checkVersion() {
        int versionCode = getCurrentVersionCode(AppApplication.getAppContext());
        if (versionPrefs.getInitVersion() == -1) {
            freshInstall = true;
            currentVersion = -1;
            versionPrefs.setInitVersion(versionCode);
            versionPrefs.setLastCheckVersion(versionCode);
            markFirstRun();
        } else {
            int lastCheckVersion = versionPrefs.getLastCheckVersion();
            if (lastCheckVersion != versionCode) {
                currentVersion = lastCheckVersion;
                upgraded = true;
                versionPrefs.setLastCheckVersion(versionCode);
                onVersionChanged();
            } else {
                currentVersion = versionCode;
                upgraded = false;
            }
        }
    }

    // Always reports version code 0
    private int getCurrentVersionCode(Context context) {
        // Reads versionCode from the PackageManager for this package; 0 comes back only when the
        // lookup throws NameNotFoundException.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void onVersionChanged() {
        // Resets the cached module id to -1, then starts ScheduleService scheduling with true as
        // its flag.
        ConfigProxyFactory.create(StoreCache.class).setModuleId(-1);
        ScheduleService.startSchedule(AppApplication.getAppContext(), true);
    }

    public void markFirstRun() {
        ConfigProxyFactory.create(AppConfig.class).setShowUgcIntroduce(true);
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    public boolean isFreshInstall() {
        return freshInstall;
    }

    @github.hellocsl.prefs.PrefsFile("VERSION_MAG")
    public interface VersionPrefs {
        @github.hellocsl.prefs.GetKey("init_version")
        int getInitVersion();

        @github.hellocsl.prefs.SetKey("init_version")
        void setInitVersion(int version);

        @github.hellocsl.prefs.GetKey("last_check_version")
        int getLastCheckVersion();

        @github.hellocsl.prefs.SetKey("last_check_version")
        void setLastCheckVersion(int version);
    }

}
