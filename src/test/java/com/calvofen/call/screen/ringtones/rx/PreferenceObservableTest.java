/*
 * Checks that PreferenceObservable emits the key of each committed preference change, in commit
 * order, and stops emitting once the observer is disposed.
 */
package com.calvofen.call.screen.ringtones.rx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceObservableTest {

    @Test
    public void emitsChangedKeysUntilDisposed() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("observed", Context.MODE_PRIVATE);
        // test() subscribes at once, so every commit after this line is observed.
        TestObserver<String> observer = new PreferenceObservable(prefs).test();

        prefs.edit().putBoolean("is_call_led_on", true).commit();
        prefs.edit().putString("selected_screen_video", "default").commit();
        observer.dispose();
        // This change comes after dispose(), so it must not appear among the values.
        prefs.edit().putBoolean("is_call_led_on", false).commit();

        observer.assertValues("is_call_led_on", "selected_screen_video");
    }
}
