/*
 * Exercises LauncherActivity on a first start and on a later one. The @Before step resets
 * PreferencesHelper's static appContext and preferencesCache through reflection, so each test
 * reads and writes the current Robolectric application's files. On a first start, the
 * privacy-policy link fails without finishing the activity. The start button stores consent in
 * default_file_name, starts MainActivity and finishes. On a later start there is no start button,
 * the enter count goes from 4 to 5, and MainActivity starts about 500 ms after launch with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.calvofen.call.screen.ringtones.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.phone.call.flash.light.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher as a user meets it: the consent screen on the first start, and the delayed jump to
 * the main screen once consent is stored. Every start raises the enter count of rate_config.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** PreferencesHelper keeps the first test's application context and files for the process. */
    @Before
    public void forgetPreviousTestsPreferences() throws Exception {
        // These names must match PreferencesHelper's private static fields; a rename makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field context = com.calvofen.call.screen.ringtones.utils.PreferencesHelper.class.getDeclaredField("appContext");
        context.setAccessible(true);
        // Static field, so the target object is null.
        context.set(null, RuntimeEnvironment.getApplication());
        java.lang.reflect.Field cache = com.calvofen.call.screen.ringtones.utils.PreferencesHelper.class.getDeclaredField("preferencesCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartAsksForConsentThenOpensMain() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // enter_count starts unset, so the first start stores 1.
        assertEquals(1, prefs("rate_config").getInt("enter_count", 0));

        // No browser: the error is reported and the consent screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, which is how the missing browser is produced.
        activity.findViewById(R.id.private_policy).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.start_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Consent is stored in default_file_name, not in the rate_config file.
        assertTrue(prefs("default_file_name").getBoolean("is_agree_privacy_policy", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartOpensMainAfterHalfASecond() {
        prefs("default_file_name").edit().putBoolean("is_agree_privacy_policy", true).commit();
        prefs("rate_config").edit().putInt("enter_count", 4).commit();

        // Read before setup() so the half second is measured from launch.
        long start = android.os.SystemClock.uptimeMillis();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.start_btn));
        assertEquals(5, prefs("rate_config").getInt("enter_count", 0));

        // setup() itself lets a frame or two pass; the half second counts from the start.
        ShadowLooper.idleMainLooper(start + 490 - android.os.SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // At 490 ms the jump has not happened yet; the next 20 ms reach 510 ms, past the 500 ms
        // delay.
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Read from the application's shadow rather than the activity's, and the start carries
        // FLAG_ACTIVITY_NEW_TASK.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
