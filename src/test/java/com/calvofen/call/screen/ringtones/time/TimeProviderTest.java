/*
 * Checks that the install-day count and getCurrentTime follow the NTP clock. A local SntpServer is
 * started for the whole class and published through system properties, which are removed again
 * afterwards. The test seeds a stored NTP start time, then polls until the background sync reports
 * the expected day.
 */
package com.calvofen.call.screen.ringtones.time;

import static org.junit.Assert.assertEquals;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.calvofen.stub.server.SntpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeProviderTest {

    private static SntpServer ntp;

    @BeforeClass
    public static void startNtp() throws Exception {
        ntp = new SntpServer(0);
        // These properties point the client at the local server. stopNtp clears them so later test
        // classes see the defaults again.
        System.setProperty("ntp.host", "127.0.0.1");
        System.setProperty("ntp.port", String.valueOf(ntp.port()));
    }

    @AfterClass
    public static void stopNtp() {
        ntp.stop();
        System.clearProperty("ntp.host");
        System.clearProperty("ntp.port");
    }

    @Test
    public void installDaysAndDateComeFromTheNtpClockOnceSynced() throws Exception {
        // the NTP clock saw the install five days ago; the local clock has just started counting
        long ntpStart = System.currentTimeMillis() - 5 * TrustedTimeService.MILLIS_PER_DAY;
        PreferencesHelper.getInstance("time_config").putLongSync("time_start_ntf", ntpStart);

        int days = AppApplication.getTimeOffset();
        long end = System.currentTimeMillis() + 10000;
        // The sync runs in the background, so the count is polled every 50 ms for up to 10 s. Five
        // elapsed days must read as 6, which makes the install day itself day 1.
        while (days != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            days = AppApplication.getTimeOffset();
        }
        assertEquals(6, days);
        assertEquals(ntpStart, AppApplication.getCurrentTime());
    }
}
