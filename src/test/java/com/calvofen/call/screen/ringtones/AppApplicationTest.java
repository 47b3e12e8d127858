/*
 * Robolectric test that the Application, created in the main process, starts NotificationService
 * and FlashService and enables CallReceiver and BootCompleteReceiver. It also checks that
 * HomeWatcherReceiver is registered for ACTION_CLOSE_SYSTEM_DIALOGS. That work happens off the
 * test thread, so the test polls until the expected effects appear before asserting.
 */
package com.calvofen.call.screen.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calvofen.call.screen.ringtones.call.receiver.CallReceiver;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.calvofen.call.screen.ringtones.service.FlashService;
import com.calvofen.call.screen.ringtones.service.NotificationService;
import com.cs.bd.daemon.BootCompleteReceiver;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The first start: the manifest's Application runs its whole path in the app's main process. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void mainProcessStartsItsServicesWatchersAndReceivers() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isMainProcess());

        // The services are started from a background thread (its calls are served by the main looper), the
        // components enabled from another.
        Set<String> started = new HashSet<>();
        PackageManager pm = app.getPackageManager();
        ComponentName callReceiver = new ComponentName(app, CallReceiver.class);
        ComponentName bootReceiver = new ComponentName(app, BootCompleteReceiver.class.getName());
        // Up to 200 rounds of 20 ms, about four seconds in all. The loop ends early once
        // FlashService has started and CallReceiver is enabled; after a timeout the asserts below
        // fail.
        for (int i = 0; i < 200 && (!started.contains(FlashService.class.getName())
                || pm.getComponentEnabledSetting(callReceiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED); i++) {
            Intent service;
            // getNextStartedService consumes each recorded intent, so the intents are gathered
            // into the set for checking after the loop.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                started.add(service.getComponent().getClassName());
            }
            // Idling the main looper runs whatever the background threads posted to it.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(started.contains(NotificationService.class.getName()));
        assertTrue(started.contains(FlashService.class.getName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(callReceiver));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(bootReceiver));

        boolean homeWatcher = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Both the receiver type and the filter action must match, so another receiver, or
            // this one registered for other actions, does not count.
            homeWatcher |= wrapper.getBroadcastReceiver() instanceof HomeWatcherReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        assertTrue(homeWatcher);
    }
}
