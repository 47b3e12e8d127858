package com.calvofen.call.screen.ringtones;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does: the manifest's Application is created by Robolectric, then the manifest's
 * launcher activity; the runner then goes on as a user would and saves each screen it reaches.
 * Not a test of its own (no "Test" in its name): {@link RunApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = launchFrom(launch);
        Screenshots.save(launcher, "1-consent");

        launcher.findViewById(R.id.start_btn).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("start opens the main screen", next);
        Activity main = launchFrom(next);
        settle();
        Screenshots.save(main, "2-main");

        main.findViewById(R.id.iv_main_toolbar_menu_setting).performClick();
        settle();
        Screenshots.save(main, "3-settings");
    }

    private static Activity launchFrom(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("launched: " + type.getName());
        return activity;
    }

    /** Lets the main looper run what the screen posted (loads, animations) and waits for the stand-in servers. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
