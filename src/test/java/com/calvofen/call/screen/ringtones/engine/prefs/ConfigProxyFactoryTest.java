/*
 * Checks that ConfigProxyFactory turns config interfaces into objects backed by SharedPreferences,
 * under the BaseApp application. A getter reads its key from the interface's named file. When the
 * key is unset it returns -1, null or false, or its own single argument when it has one. A setter
 * writes to the same file, so a second proxy, a raw SharedPreferences lookup and
 * getStore(...).getPreferences() all see the value.
 */
package com.calvofen.call.screen.ringtones.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvofen.call.screen.ringtones.ad.suspensionball.SuspensionConfig;
import com.calvofen.call.screen.ringtones.base.BaseApp;
import com.calvofen.call.screen.ringtones.call.api.StoreCache;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.rate.RateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ConfigProxyFactoryTest {

    @Test
    public void unsetKeysGiveTheDefaults() {
        StoreCache cache = ConfigProxyFactory.create(StoreCache.class);
        AppConfig config = ConfigProxyFactory.create(AppConfig.class);
        RateConfig rate = ConfigProxyFactory.create(RateConfig.class);

        // An unset int without a default reads -1 (VersionManager's first-launch test).
        assertEquals(-1, cache.getModuleId());
        // An unset object-typed getter with no argument reads null, and an unset boolean one reads
        // false.
        assertNull(cache.getStoreData());
        assertFalse(config.isCallLedOn());
        // A one-argument getter returns its argument while the key is unset.
        assertEquals("default", config.getSelectedScreenVideo("default"));
        // The argument is used only while enter_count is unset, so 7 comes back unchanged.
        assertEquals(7, rate.getEnterCount(7));
        assertTrue(config.getShouldShowLedGuide(true));
    }

    @Test
    public void settersStoreUnderTheKeyInTheNamedFile() {
        AppConfig config = ConfigProxyFactory.create(AppConfig.class);
        RateConfig rate = ConfigProxyFactory.create(RateConfig.class);
        config.setCallLedOn(true);
        config.setSelectedScreenVideo("/sdcard/a.vdat");
        // A read-modify-write: the first read falls back to 0 and stores 1, and the second reads 1
        // and stores 2.
        rate.setEnterCount(rate.getEnterCount(0) + 1);
        rate.setEnterCount(rate.getEnterCount(0) + 1);

        // A second proxy reads what the first stored; the default no longer applies.
        assertTrue(ConfigProxyFactory.create(AppConfig.class).isCallLedOn());
        assertEquals("/sdcard/a.vdat", config.getSelectedScreenVideo("default"));
        assertEquals(2, rate.getEnterCount(0));
        // The raw files show where values land: AppConfig in app_config under is_call_led_on, and
        // RateConfig in rate_config under enter_count.
        SharedPreferences appConfig = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_config", Context.MODE_PRIVATE);
        assertTrue(appConfig.getBoolean("is_call_led_on", false));
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("rate_config", Context.MODE_PRIVATE).getInt("enter_count", 0));
        // The store hands out the same file.
        assertTrue(ConfigProxyFactory.getStore(AppConfig.class).getPreferences().getBoolean("is_call_led_on", false));
    }

    @Test
    public void booleanSetterCommitsAndReportsIt() {
        SuspensionConfig config = ConfigProxyFactory.create(SuspensionConfig.class);

        // A boolean setter returns true once the value is committed, and the getter then ignores
        // its false default.
        assertTrue(config.setRequestMopubAd(true));
        assertTrue(config.isRequestMopubAd(false));
    }
}
