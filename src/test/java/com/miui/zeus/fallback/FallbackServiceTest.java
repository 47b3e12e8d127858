/*
 * Drives FallbackService.onHandleIntent directly. It must refuse to run on the main thread. On a
 * worker thread, ten crashes in a row must produce exactly one uninstall report, read back from
 * Robolectric's captured log. The last crash must also be written to a log file in either internal
 * or external storage.
 */
package com.miui.zeus.fallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FallbackServiceTest {

    private static List<String> uninstallReports() {
        // ShadowLog keeps every android.util.Log call made during the test, so reports are counted
        // by tag and message prefix.
        return ShadowLog.getLogsForTag("XiaomiAnalytics").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("systemadsolution_uninstall"))
                .collect(Collectors.toList());
    }

    @Test
    public void tenCrashesWithinHalfAnHourAreReportedOnce() throws Exception {
        final FallbackService service = Robolectric.buildService(FallbackService.class).create().get();
        try {
            // Under Robolectric the test thread is the main looper's thread, so this call must
            // throw IllegalStateException.
            service.onHandleIntent(new Intent().putExtra("exception", "on main"));
            fail("must not run on the main thread");
        } catch (IllegalStateException expected) {
        }

        Thread worker = new Thread(() -> {
            for (int i = 1; i <= 10; i++) {
                service.onHandleIntent(new Intent().putExtra("exception", "crash " + i).putExtra("debug", true));
                if (i == 9) {
                    // Nothing may be reported after nine crashes, because the tenth reaches the
                    // limit. If this assertion fails it throws on the worker, but the count
                    // checked after join still fails.
                    assertEquals(0, uninstallReports().size());
                }
            }
        });
        worker.start();
        worker.join(20000);

        List<String> reports = uninstallReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("crash 1\ncrash 2\n"));
        // The report must carry its policy: 1800000 ms, which is 30 minutes, and a limit of 10
        // crashes.
        assertTrue(reports.get(0), reports.get(0).contains("policy=1800000,10"));

        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fallback/log/log");
        File external = new File(android.os.Environment.getExternalStorageDirectory(),
                "fallback/log/" + RuntimeEnvironment.getApplication().getPackageName() + "/log");
        // Whichever location the service wrote to is read, and it must contain the tenth crash.
        File written = log.exists() ? log : external;
        assertTrue(new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8).contains("crash 10"));
    }
}
