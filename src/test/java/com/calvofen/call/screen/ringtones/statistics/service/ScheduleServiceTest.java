/*
 * Calls ScheduleService.onHandleIntent directly, with the AB-config stub server as `abtest.url`.
 * On every run it checks that the hourly RTC_WAKEUP alarm is armed again. It also checks that the
 * six setting reports and the config request are sent on the first run, skipped on a run within 8
 * hours, and sent again when `force_get_ab` is set.
 */
package com.calvofen.call.screen.ringtones.statistics.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.calvofen.stub.server.AbConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScheduleServiceTest {

    /**
     * The stub config server counts the requests it receives; each test gets a new one.
     */
    private AbConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new AbConfigServer();
        System.setProperty("abtest.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("abtest.url");
    }

    /** Setting reports in the statistics log whose data contains the given part. */
    private static int settingReports(String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsManager")) {
            if (item.msg.startsWith("upload 102/1191") && item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Polls every 50 ms for up to 10 s. On timeout it returns without failing, so the assertion
     * that follows is what catches a missing request.
     */
    private static void awaitRequests(AbConfigServer server, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.requests.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void everyRunRearmsTheHourlyAlarmAndUploadsAtMostEvery8Hours() throws Exception {
        ScheduleService service = Robolectric.setupService(ScheduleService.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        ShadowLog.clear();

        long before = System.currentTimeMillis();
        // Called directly on the test thread, so the alarm and the log lines are in place as soon
        // as it returns.
        service.onHandleIntent(new Intent(service, ScheduleService.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is set at least one hour (3600000 ms) after the run started and fires
        // ScheduleService again.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000L);
        assertEquals(ScheduleService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(6, settingReports(""));
        assertTrue(ShadowLog.getLogsForTag("StatisticsManager").get(0).msg.contains("s000_swttch_led_open"));
        // With overlay permission not yet granted, the suspension setting is reported as 0.
        assertEquals(1, settingReports(": 1191||0||s000_authority_suspension_open||||"));
        awaitRequests(server, 1);
        assertEquals(1, server.requests.size());

        // within 8 hours: only the alarm again
        service.onHandleIntent(new Intent(service, ScheduleService.class));
        assertTrue(alarms.getNextScheduledAlarm() != null);
        assertEquals(6, settingReports(""));

        // forced (after an upgrade): uploads again, now with the overlay permission granted
        ShadowSettings.setCanDrawOverlays(true);
        ShadowLog.clear();
        Intent forced = new Intent(service, ScheduleService.class).putExtra("force_get_ab", true);
        // The force extra skips the 8-hour check, so the reports and the request are sent again.
        // This time the overlay permission is granted, so the setting is reported as 1.
        service.onHandleIntent(forced);
        assertEquals(6, settingReports(""));
        assertEquals(1, settingReports(": 1191||1||s000_authority_suspension_open||||"));
        awaitRequests(server, 2);
        assertEquals(2, server.requests.size());
    }
}
