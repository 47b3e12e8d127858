// Stand-in for the com.process.filter library (not served by any registry): tells whether the
// current process is one the app keeps out of its start-up work. The only such process the app
// names is the keep-alive daemon's helper process (":DaemonHelperService").
package com.process.filter;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessFilter {

    private static final String EXCLUDED_SUFFIX = ":DaemonHelperService";

    public static boolean isExcludedProcess(Context context) {
        String name = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    name = info.processName;
                }
            }
        }
        return name != null && name.endsWith(EXCLUDED_SUFFIX);
    }
}
