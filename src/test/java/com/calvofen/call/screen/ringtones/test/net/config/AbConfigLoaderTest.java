/*
 * Checks the AB-config loader against the stub server. A refresh must request the expected group
 * ids and write every group's values into its own config. A Wi-Fi connect triggers a fetch after
 * two seconds, but only while no config has been stored yet.
 */
package com.calvofen.call.screen.ringtones.test.net.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdConfig;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdConfig;
import com.calvofen.call.screen.ringtones.ad.home.HomeAdConfig;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdConfig;
import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionConfig;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdConfig;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.rate.RateConfig;
import com.calvofen.call.screen.ringtones.test.net.ABServerDataManager;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.calvofen.stub.server.AbConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AbConfigLoaderTest {

    private AbConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new AbConfigServer();
        System.setProperty("abtest.url", server.url());
        // Clears the abtest preferences, so LAST_GET_CONFIG_TIME starts at 0. awaitConfig and the
        // Wi-Fi rule both depend on this.
        PreferencesHelper.getInstance("abtest").getPreferences().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("abtest.url");
    }

    /** Waits for the answer to be parsed on the main thread (it stores LAST_GET_CONFIG_TIME last). */
    static void awaitConfig() throws InterruptedException {
        // Waits at most 15 s, sleeping and idling the main looper each pass, so the parse posted
        // to the main thread gets a chance to run.
        long end = System.currentTimeMillis() + 15000;
        while (PreferencesHelper.getInstance("abtest").getLong("LAST_GET_CONFIG_TIME", 0L) <= 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refreshWritesEveryGroupIntoItsConfig() throws Exception {
        ABServerDataManager.refreshConfig();
        awaitConfig();

        // The request must carry the group ids with URL-encoded commas; the request itself is the
        // failure message.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("sid=323%2C324%2C349%2C351%2C352%2C390%2C454"));
        EnterAdConfig enter = ConfigProxyFactory.create(EnterAdConfig.class);
        // Each getter is given a fallback that differs from the served value, so every match shows
        // the value was written. For example, getShouldOpenScreen(1) reads 0 only if the answer
        // stored it.
        assertTrue(enter.isEnterAdActive(false));
        assertEquals(3, enter.getEnterAdShowTimesAday(0));
        assertEquals(30, enter.getEnterAdShowTimeSplit(0));
        assertEquals(120, enter.getEnterStartTime(0));
        ScreenOnAdConfig screenOn = ConfigProxyFactory.create(ScreenOnAdConfig.class);
        assertEquals(7001, screenOn.getAdModuleId(0));
        assertEquals(45, screenOn.getSplitTime(0));
        assertEquals(1, screenOn.getFbNativeArea(0));
        assertEquals(12, screenOn.getAdNoShow(0));
        assertEquals(2, screenOn.getNonDestroyMethod(0));
        SuspensionConfig suspension = ConfigProxyFactory.create(SuspensionConfig.class);
        assertTrue(suspension.isSuspensionAdActive(false));
        assertEquals(20, suspension.getAdShowTimeSplit(0));
        assertEquals(2, suspension.getAdStyle(0));
        assertEquals(8, suspension.getAdDuration(0));
        assertTrue(suspension.isRequestMopubAd(false));
        RateConfig rate = ConfigProxyFactory.create(RateConfig.class);
        assertTrue(rate.isRateActive());
        assertEquals(3, rate.getTriggerEnterCount(0));
        assertEquals(0, rate.getShouldOpenScreen(1));
        assertEquals(2, rate.getRateTriggerMode(0));
        FlowAdConfig flow = ConfigProxyFactory.create(FlowAdConfig.class);
        assertEquals(2, flow.getFlowAdShowTimes(0));
        assertEquals(3, flow.getFlowAdPairSpace(0));
        HomeAdConfig home = ConfigProxyFactory.create(HomeAdConfig.class);
        assertEquals(7002, home.getAdModuleId(0));
        assertEquals(25, home.getShowTimeSplit(0));
        assertEquals(1, home.getFbAdClickMode(0));
        assertEquals("22:30", home.getEndTriggerTime());
        SettingAdConfig setting = ConfigProxyFactory.create(SettingAdConfig.class);
        assertEquals(9, setting.getShowTimes(0));
        assertEquals(15, setting.getSplitTime(0));
    }

    @Test
    public void wifiConnectFetchesAfterTwoSecondsUntilAConfigArrived() throws Exception {
        // A Wi-Fi NETWORK_STATE_CHANGED broadcast whose network info reports a connected Wi-Fi
        // network.
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        // Advances the main looper by 1900 ms; no request may have been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(server.requests.isEmpty());
        // The extra 100 ms brings the total to 2 s, when the fetch is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitConfig();
        assertEquals(9, ConfigProxyFactory.create(SettingAdConfig.class).getShowTimes(0));

        // Once a config has been stored, the same broadcast sends no request, even after 3 s of
        // looper time and a short real-time wait.
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        assertEquals(1, server.requests.size());
    }
}
