/*
 * Walks the app through its main screens under Robolectric with native graphics and saves a
 * screenshot of each. The screens are consent, main, settings, the preview of a theme not yet
 * downloaded, the custom-video intro and record screens, the trimmer, and the incoming-call
 * overlay. Each next screen is built by launchFrom from the intent the previous one started, and
 * settle lets posted work finish between steps. It expects a fresh install and borrows helpers
 * from IncomingCallTest and UserVideoFlowTest for the clip and the call.
 */
package com.calvofen.call.screen.ringtones;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.calvofen.call.screen.ringtones.call.receiver.IncomingCallTest;
import com.calvofen.call.screen.ringtones.call.widget.InCallFloatView;
import com.calvofen.call.screen.ringtones.custom.UserVideoFlowTest;
import com.calvofen.call.screen.ringtones.main.bean.FlowPlaceholderData;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.trim.TrimmerActivity;

import com.phone.call.flash.light.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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

        // The first activity comes from the manifest's launcher intent, not from a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = launchFrom(launch);
        Screenshots.save(launcher, "1-consent");

        launcher.findViewById(R.id.start_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, and null means the click started
        // nothing.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("start opens the main screen", next);
        Activity main = launchFrom(next);
        settle();
        Screenshots.save(main, "2-main");

        main.findViewById(R.id.iv_main_toolbar_menu_setting).performClick();
        settle();
        Screenshots.save(main, "3-settings");
        // Settings opens inside the main activity, so back closes it and returns to the list
        // before the list is searched.
        main.onBackPressed();
        settle();

        // A store theme not downloaded yet: its preview, which downloads it.
        RecyclerView list = main.findViewById(R.id.main_led_list);
        View theme = null;
        View tile = null;
        // Only children that are currently laid out are scanned. The first theme not yet
        // downloaded and the last placeholder tile are kept; if either is missing, the click below
        // throws a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            if (theme == null && item instanceof ScreenLedData && ((ScreenLedData) item).getType() == ScreenLedData.UN_DOWNLOADED) {
                theme = list.getChildAt(i);
            } else if (item instanceof FlowPlaceholderData) {
                tile = list.getChildAt(i);
            }
        }
        theme.findViewById(R.id.item_led_root).performClick();
        Activity preview = launchFrom(shadowOf(main).getNextStartedActivity());
        settle();
        Screenshots.save(preview, "4-preview");

        // The "make your own" tile: the intro on a fresh install, then the record screen.
        tile.findViewById(R.id.item_led_root).performClick();
        settle();
        Activity intro = launchFrom(shadowOf(main).getNextStartedActivity());
        settle();
        Screenshots.save(intro, "5-intro");
        intro.findViewById(R.id.tv_welcome_skip).performClick();
        settle();
        Activity record = launchFrom(shadowOf(intro).getNextStartedActivity());
        settle();
        Screenshots.save(record, "6-record");

        // The trimmer for a video of the phone (the gallery's pick).
        File clip = UserVideoFlowTest.clip(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4"));
        // The trimmer is started directly through its intent builder, with a picked file path,
        // rather than from a click on the record screen.
        Activity trim = launchFrom(TrimmerActivity.createIntent(record, clip.getPath()));
        settle();
        // VideoView never prepares under Robolectric: its prepared listener gets a player of the clip's length.
        UserVideoFlowTest.prepared((VideoView) trim.findViewById(R.id.video_loader), clip.getPath(), 3000);
        settle();
        Screenshots.save(trim, "7-trim");

        // An incoming call from a contact, with the call screen and the call flash on.
        IncomingCallTest.switchCallScreenOn(app);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, IncomingCallTest.NUMBER);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        // Registering the provider under ContactsContract.AUTHORITY routes the app's contact
        // queries to it, so the ringing number resolves to the inserted display name.
        Robolectric.setupContentProvider(IncomingCallTest.Contacts.class, ContactsContract.AUTHORITY)
                .insert(ContactsContract.Data.CONTENT_URI, contact);
        IncomingCallTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        settle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is a window added through WindowManager, not an activity, so it is found
        // among the window views. If none of them is an InCallFloatView, nothing is saved and the
        // run still passes.
        for (View window : windows.getViews()) {
            if (window instanceof InCallFloatView) {
                Screenshots.save(window, "8-incoming-call");
                System.out.println("screen: incoming call overlay -> target/screens/8-incoming-call.png");
            }
        }
    }

    private static Activity launchFrom(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, so any activity the app starts
        // can be built. The intent is passed on so the activity's getIntent returns it.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the screen is laid out
        // before any click or screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("launched: " + type.getName());
        return activity;
    }

    /** Lets the main looper run what the screen posted (loads, animations) and waits for the stand-in servers. */
    private static void settle() throws InterruptedException {
        // 60 rounds of 100 ms, about six seconds, each idling the main looper so posted loads and
        // animations run. A final idle then runs what was posted during the last sleep.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
