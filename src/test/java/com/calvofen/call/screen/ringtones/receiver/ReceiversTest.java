/*
 * Sends system broadcasts to the app's receivers. A boot broadcast must log the start report and
 * start the daemon pair again. Close-system-dialogs broadcasts are routed by their reason extra to
 * the static HomeWatcherReceiver listeners, and both reasons are reported.
 */
package com.calvofen.call.screen.ringtones.receiver;

import static com.calvofen.call.screen.ringtones.TestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvofen.call.screen.ringtones.service.DaemonHelperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {


    @Test
    public void bootBroadcastSendsTheStartReportAndTheDaemonPairIsStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // AppApplication's start already started the daemon pair: only starts from the boot count here
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Clears the log, so the report check below only sees output caused by the boot broadcast.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The start report as it appears in the log.
        assertTrue(reported("]: 19||200||0||"));

        boolean helperStarted = false;
        Intent started;
        // Drains every service started by the boot broadcast and looks for DaemonHelperService
        // among them.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            helperStarted |= DaemonHelperService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(helperStarted);
    }

    @Test
    public void homeKeyCallsTheListenersAndRecentAppsHoldsBackHomeKeyListeners() {
        // Slot 0 counts calls to the HomeKeyCallback and slot 1 counts calls to the
        // HomeKeyListener.
        final int[] calls = new int[2];
        HomeWatcherReceiver.HomeKeyCallback callback = () -> calls[0]++;
        HomeWatcherReceiver.HomeKeyListener listener = new HomeWatcherReceiver.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls[1]++;
            }
        };
        HomeWatcherReceiver.addHomeListener(callback);
        HomeWatcherReceiver.addHomeListener(listener);
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();

        // The recent-apps broadcast is sent before the home-key broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener registry is static, so both listeners are removed to keep them out of later
        // tests.
        HomeWatcherReceiver.removeHomeListener(callback);
        HomeWatcherReceiver.removeHomeListener(listener);

        // The callback ran once, for the home key. The listener never ran: after the recent-apps
        // reason, the home key that follows is held back from HomeKeyListeners.
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertTrue(reported("c000_common_multitask"));
        assertTrue(reported("c000_common_home"));
    }
}
