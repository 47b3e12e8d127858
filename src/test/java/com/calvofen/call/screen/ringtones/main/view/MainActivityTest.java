/*
 * Exercises MainActivity through its settings overlay, its switches, the permission dialog and the
 * back key. Each test reads AppConfig directly, and that config is shared process-wide. setUp
 * turns all three switches off and points the store at a loopback address, then builds and resumes
 * a fresh activity. The permission test depends on the order of steps: a dialog row starts a
 * settings screen and then, 100 ms later, the guide; the granted permission brings MainActivity
 * back; and each restart posts an empty message so that the queue's idle handlers run.
 */
package com.calvofen.call.screen.ringtones.main.view;

import static com.calvofen.call.screen.ringtones.TestSupport.await;
import static com.calvofen.call.screen.ringtones.TestSupport.resetClickDebounce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;

import com.calvofen.call.screen.ringtones.guide.PermissionGuideActivity;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.dialog.PermissionDialog;
import com.phone.call.flash.light.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: the LED list in main_container, the settings overlay from the toolbar icon with
 * its three switches, the permission dialog that turning the call screen on raises while a
 * permission is missing, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppConfig config;

    @Before
    public void setUp() throws Exception {
        resetClickDebounce();
        // A loopback store address keeps the list from reaching any real server while these tests
        // run.
        System.setProperty("store.base.url", "http://127.0.0.1:9/");
        config = AppConfigManager.getInstance().getConfig();
        // All three switches start off, so that each test's toasts and checkbox states begin from
        // the same known state.
        config.setCallLedOn(false);
        config.setCallScreenOn(false);
        config.setThemeRingtoneOn(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }


    private MainSettingFragment openSettings() {
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(LedListFragment.class.getSimpleName());
        list.getView().findViewById(R.id.iv_main_toolbar_menu_setting).performClick();
        // 600 ms gives the delayed work posted by the toolbar tap time to run, so the settings
        // fragment exists and is visible when it is looked up.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return MainSettingFragment.findFragment(activity.getSupportFragmentManager());
    }

    private static boolean checked(View item) {
        return ((CheckBox) item.findViewById(R.id.setting_checker)).isChecked();
    }

    @Test
    public void listIsInTheContainerAndBackLeavesOnSecondPress() {
        Fragment list = LedListFragment.findFragment(activity.getSupportFragmentManager());
        assertNotNull(list);
        assertEquals(R.id.main_container, list.getId());

        MainSettingFragment settings = openSettings();
        assertTrue(settings.isVisible());

        // The first back press only closes the overlay. Leaving takes two further presses: the
        // first shows the exit toast and the second finishes.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(settings.isVisible());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingSwitchesStoreAndShowTheirState() throws Exception {
        final MainSettingFragment settings = openSettings();
        final View led = settings.getView().findViewById(R.id.main_setting_setter_call_led);
        final View screen = settings.getView().findViewById(R.id.main_setting_setter_call_screen);
        final View ringtone = settings.getView().findViewById(R.id.main_setting_setter_ringtone_switch);

        led.performClick();
        assertTrue(config.isCallLedOn());
        assertEquals(activity.getString(R.string.setting_call_led_opened), ShadowToast.getTextOfLatestToast());
        // Switching the flash on tries it: three blinks through FlashService.
        Intent blink;
        // Services started earlier are skipped until the intent with the blink command turns up.
        // If none does, the loop ends at null.
        do {
            blink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (blink != null && !"cm_show_blink".equals(blink.getStringExtra("command")));
        assertEquals(3, blink.getIntExtra("prop_blink_time", 0));
        // The checkbox is awaited rather than asserted at once, because its state is updated after
        // the click returns.
        await(() -> checked(led));

        screen.performClick();
        assertTrue(config.isCallScreenOn());
        // The ringtone row appears only once the call screen is on, and it starts unchecked.
        await(() -> checked(screen) && ringtone.getVisibility() == View.VISIBLE);
        assertFalse(checked(ringtone));

        ringtone.performClick();
        assertTrue(config.isThemeRingtoneOn());
        assertEquals(activity.getString(R.string.dialog_ringtone_on), ShadowToast.getTextOfLatestToast());
        await(() -> checked(ringtone));
        assertTrue(checked(screen));

        // Turning the call screen off turns the theme ringtone off and hides its row.
        screen.performClick();
        assertFalse(config.isCallScreenOn());
        assertEquals(activity.getString(R.string.setting_screen_led_closed), ShadowToast.getTextOfLatestToast());
        // Switching the screen off hides the ringtone row and clears its stored switch, but leaves
        // the flash switch on.
        await(() -> !checked(screen) && ringtone.getVisibility() == View.GONE);
        assertFalse(config.isThemeRingtoneOn());
        assertTrue(checked(led));
    }

    @Test
    public void permissionDialogRowsOpenSettingsAndCloseTurnsCallScreenOff() throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The overlay permission is missing: turning the call screen on raises the dialog.
        config.setCallScreenOn(true);
        await(() -> fm.findFragmentByTag(PermissionDialog.class.getSimpleName()) != null);
        // Home while it shows: it goes with the screen and is raised again on the next start.
        controller.pause().stop();
        idle();
        assertNull(fm.findFragmentByTag(PermissionDialog.class.getSimpleName()));
        controller.start().resume();
        // The empty post gives the main queue a message to handle, so its idle handlers, which
        // raise the dialog, get to run.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
        await(() -> fm.findFragmentByTag(PermissionDialog.class.getSimpleName()) != null);
        PermissionDialog dialog = (PermissionDialog) fm.findFragmentByTag(PermissionDialog.class.getSimpleName());
        assertFalse(dialog.isCancelable());

        View floatRow = dialog.getView().findViewById(R.id.permission_floating);
        floatRow.findViewById(R.id.permission_set).performClick();
        idle();
        assertNull(fm.findFragmentByTag(PermissionDialog.class.getSimpleName()));
        Intent settingsScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settingsScreen.getAction());
        // The guide is started 100 ms after the settings screen, so it is read only after the
        // looper has advanced that far.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());

        // Granted in the settings screen: the checker brings the main screen back.
        ShadowSettings.setCanDrawOverlays(true);
        awaitMainActivityStarted();

        // The notification listener is still off: raised again; its row opens the listener settings.
        restart();
        await(() -> fm.findFragmentByTag(PermissionDialog.class.getSimpleName()) != null);
        dialog = (PermissionDialog) fm.findFragmentByTag(PermissionDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.permission_notification).findViewById(R.id.permission_set).performClick();
        idle();
        settingsScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settingsScreen.getAction());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/x.Listener");
        awaitMainActivityStarted();
        // Both granted: the next start raises no dialog.
        restart();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(fm.findFragmentByTag(PermissionDialog.class.getSimpleName()));
        // The overlay permission is taken away again, so the next start raises the dialog for the
        // close-button check.
        ShadowSettings.setCanDrawOverlays(false);

        // Raised again on the next start; its close button turns the call screen off.
        restart();
        await(() -> fm.findFragmentByTag(PermissionDialog.class.getSimpleName()) != null);
        dialog = (PermissionDialog) fm.findFragmentByTag(PermissionDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.dialog_close).performClick();
        idle();
        assertFalse(config.isCallScreenOn());
    }

    private void restart() {
        controller.pause().stop().start().resume();
        // Robolectric runs a queue's idle handlers only after it has handled a message; on a
        // device the restart's own frames do that.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
    }

    /**
     * peekNextStartedActivity leaves the intent queued while waiting. The final get removes it, so
     * the next check starts from the activity after it.
     */
    private static void awaitMainActivityStarted() throws Exception {
        await(() -> {
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return back != null && MainActivity.class.getName().equals(back.getComponent().getClassName());
        });
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void backFromAPreviewAsksForARatingOnlyWhileTheRateRulesHold() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. The values seeded here are meant to make a rate prompt
        // due.
        android.content.SharedPreferences rate = activity.getSharedPreferences("rate_config", 0);
        rate.edit().putBoolean("rate_active", true).putInt("enter_count", 3).putInt("trigger_enter_count", 2)
                .putInt("rate_trigger_mode", 0).putInt("should_open_led", 0).putInt("should_open_screen", 0).commit();
        // Both permissions are granted, so that no permission dialog gets in the way of the rate
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/x.Listener");
        // onActivityResult is protected, so it is reached through reflection to feed in a
        // preview's return directly.
        java.lang.reflect.Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        FragmentManager fm = activity.getSupportFragmentManager();

        result.invoke(activity, 1, android.app.Activity.RESULT_OK, null);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
        idle();
        assertNotNull(fm.findFragmentByTag("RateDialog"));
        ((android.support.v4.app.DialogFragment) fm.findFragmentByTag("RateDialog")).dismiss();
        idle();

        // Already rated: no prompt again.
        rate.edit().putBoolean("has_rate", true).commit();
        result.invoke(activity, 1, android.app.Activity.RESULT_OK, null);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
        idle();
        assertNull(fm.findFragmentByTag("RateDialog"));
    }
}
