/*
 * Runs StatisticsThread once against a local MockWebServer whose address comes from a system
 * property, with the app marked as not debuggable. Exactly one request must go out. Its query must
 * have no empty fields, must carry the expected parameters, and must include a JSON ext parameter
 * that names the package.
 */
package com.miui.zeus.mimo.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.miui.zeus.utils.ContextHolder;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsThreadTest {

    private static void ping(Application app) throws InterruptedException {
        // The thread is started and joined for up to 10 s, so the request count is settled by the
        // time it is checked.
        StatisticsThread thread = new StatisticsThread(app, "app-7");
        thread.start();
        thread.join(10000);
    }

    @Test
    public void pingGoesOutWithDebugOffAndCarriesTheNonEmptyFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("mimo.stats.url", "http://127.0.0.1:" + server.getPort() + "/1px.gif?");
            try {
                // Clearing FLAG_DEBUGGABLE on the live ApplicationInfo makes the app look like a
                // release build, which is the case where the test expects a ping to be sent.
                app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
                ping(app);
                assertEquals(1, server.getRequestCount());
            } finally {
                // Clearing the property in finally keeps later tests from sending to a server that
                // is closed.
                System.clearProperty("mimo.stats.url");
            }

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            String query = request.getRequestUrl().encodedQuery();
            // A doubled, leading or trailing & would mean an empty field was still joined in.
            // Empty fields must be left out entirely.
            assertFalse(query, query.contains("&&") || query.startsWith("&") || query.endsWith("&"));
            Uri uri = Uri.parse(request.getRequestUrl().toString());
            assertEquals("bid522", uri.getQueryParameter("ac"));
            assertEquals("app-7", uri.getQueryParameter("appid"));
            assertEquals("miuiad", uri.getQueryParameter("channelId"));
            // ext is a whole JSON object carried in a single query parameter.
            JSONObject ext = new JSONObject(uri.getQueryParameter("ext"));
            assertEquals(app.getPackageName(), ext.getString("packageName"));
            assertTrue(request.getPath().startsWith("/1px.gif?"));
        }
    }
}
