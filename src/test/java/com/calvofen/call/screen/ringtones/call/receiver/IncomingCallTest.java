/*
 * Drives the app through an incoming call by broadcasting PHONE_STATE changes, then checks what
 * follows: FlashService start commands, the torch blinking on a test scheduler, the in-call
 * overlay window with the caller's details, the ringer for a user video theme, and the reject and
 * answer buttons. setUp swaps in the computation scheduler, turns the call screen and flash on,
 * grants overlay and notification access, and registers a contacts provider and a camera that has
 * a flash. tearDown always sends IDLE and runs the main looper for a second so no call or overlay
 * survives into the next test. Helpers find the overlay among the window manager's views, find the
 * last FlashService intent with a given command, and fake media sessions that record key events.
 */
package com.calvofen.call.screen.ringtones.call.receiver;

import static com.calvofen.call.screen.ringtones.TestSupport.resetClickDebounce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.os.Binder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.call.widget.InCallFloatView;
import com.calvofen.call.screen.ringtones.call.widget.InCallLedContainer;
import com.calvofen.call.screen.ringtones.call.widget.InCallLedContainerEx;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.service.FlashService;
import com.calvofen.call.screen.ringtones.service.NotificationService;
import com.phone.call.flash.light.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** An incoming call as the system reports it: the PHONE_STATE broadcast to the manifest's CallReceiver. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * Every broadcast carries this as the incoming number, and the Contacts provider is keyed by
     * it.
     */
    public static final String NUMBER = "5551234";
    /**
     * Installed as the computation scheduler, so time-based Rx work such as the blink only moves
     * when torchTicks advances it.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private Application app;
    private AppConfig config;
    private CameraManager cameraManager;

    /** The contacts provider: answers PhoneLookup for the numbers inserted into it. */
    public static class Contacts extends ContentProvider {
        /**
         * Phone number to display name, filled by insert and read by query.
         */
        final Map<String, String> names = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only the number and display name are kept, and any URI is accepted, so an insert to
            // Data.CONTENT_URI works.
            names.put(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    values.getAsString(ContactsContract.Contacts.DISPLAY_NAME));
            return uri;
        }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A PhoneLookup URI ends with the looked-up number, so the last path segment is the
            // key.
            String name = names.get(uri.getLastPathSegment());
            // The row puts the name in the first column and null in the second, so it fits a
            // two-column projection. An unknown number leaves the cursor empty, which the reject
            // test shows as "Unknown".
            if (name != null) cursor.addRow(new Object[]{name, null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Every lookup of the computation scheduler returns the test's scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        resetClickDebounce();
        app = RuntimeEnvironment.getApplication();
        // CallReceiver's handlers are process-wide (created with the first test's app) and share the
        // preferences AppConfigManager's instance holds: settings are written through it
        config = AppConfigManager.getInstance().getConfig();
        switchCallScreenOn(app);
        // Registered under the contacts authority so the app's caller lookups reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports a flash, so the app finds a torch and torchTicks can read its mode.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
    }

    @After
    public void tearDown() {
        // Ends any call still ringing. The one-second idle lets the overlay removal run, and reset
        // restores the default schedulers.
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RxJavaPlugins.reset();
    }

    /** The call screen and the call flash on with the default theme, the overlay and notification access granted. */
    public static void switchCallScreenOn(Application app) {
        // These are the four conditions the call screen and the flash need; the last test turns
        // some of them off to show which part each one holds back.
        AppConfig config = AppConfigManager.getInstance().getConfig();
        config.setCallScreenOn(true);
        config.setCallLedOn(true);
        config.setSelectedScreenVideo("default");
        ShadowSettings.setCanDrawOverlays(true);
        // Lists NotificationService as an enabled notification listener, the form in which secure
        // settings record granted notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    /** The phone's call state changes as the system broadcasts it, for a call from NUMBER. */
    public static void phoneState(Application app, int state, String extraState) {
        // The shadow's call state is set first so code that asks TelephonyManager sees the same
        // state as the broadcast's extra.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        // Runs the receiver and everything it posts to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring() {
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
    }

    /** The last FlashService start with this command, or null. */
    private Intent flashCommand(String command) {
        Intent found = null;
        // Every started service is scanned and found is overwritten on each match, so the last
        // matching start wins; the result is null if none matches.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (FlashService.class.getName().equals(intent.getComponent().getClassName())
                    && command.equals(intent.getStringExtra("command"))) {
                found = intent;
            }
        }
        return found;
    }

    private InCallFloatView overlay() {
        // The overlay is added as a window, so it is found among the views the window manager
        // shadow holds.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view instanceof InCallFloatView) return (InCallFloatView) view;
        }
        return null;
    }

    private List<Boolean> torchTicks(int count) {
        List<Boolean> torch = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The first step is 1000 ms and each later step 250 ms. The looper is idled before
            // each read so main-thread posts have run.
            scheduler.advanceTimeBy(i == 0 ? 1000 : 250, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            torch.add(shadowOf(cameraManager).getTorchMode("0"));
        }
        return torch;
    }

    @Test
    public void ringingBlinksTheFlashAndShowsTheCallerUntilTheCallEnds() {
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.CommonDataKinds.Phone.NUMBER, NUMBER);
        alice.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        // Inserted before ring() so the caller lookup finds a name for NUMBER.
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, alice);

        ring();

        Intent blink = flashCommand("cm_show_blink");
        assertNotNull(blink);
        // A default of 0 makes a missing extra fail the check; the command must carry -1.
        assertEquals(-1, blink.getIntExtra("prop_blink_time", 0));
        // The started intent is only recorded, not run, so the service is created here and given
        // the intent with start id 1.
        ServiceController<FlashService> service = Robolectric.buildService(FlashService.class, blink).create().startCommand(0, 1);
        // Four ticks alternate on, off, on, off.
        assertEquals(List.of(true, false, true, false), torchTicks(4));

        InCallFloatView overlay = overlay();
        assertNotNull(overlay);
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.incall_tv_name)).getText().toString());
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.incall_tv_num)).getText().toString());
        // the "default" theme: the heart video in the LED container
        assertEquals(1, count(overlay, InCallLedContainerEx.class));

        // Going idle makes the app issue the cancel command; it goes to the same service as start
        // id 2, after which two more ticks both read off.
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        Intent cancel = flashCommand("cm_cancel_blink");
        assertNotNull(cancel);
        service.withIntent(cancel).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, false), torchTicks(2));

        // One second of looper time lets a posted or delayed overlay removal run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay());
    }

    @Test
    public void aUserVideoThemeGoesToTheTextureContainerWithItsSoundAsTheRingtone() throws Exception {
        // An empty file is enough, because the shadow player is told its length and never reads
        // it.
        File video = new File(app.getFilesDir(), "mine.vdat");
        assertTrue(video.createNewFile());
        // Registers media info for the path so the shadow player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        config.setSelectedScreenVideo(video.getPath());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        ring();
        assertEquals(1, count(overlay(), InCallLedContainer.class));
        // Ringing with a user video theme leaves the system ringer silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    private static int count(View view, Class<?> type) {
        // The view counts itself, and then each child's subtree is added, so matches at any depth
        // count.
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) n += count(group.getChildAt(i), type);
        }
        return n;
    }

    /**
     * Waits up to 5 s for every live thread with that name; if none exists it returns at once.
     */
    private static void join(String threadName) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadName.equals(thread.getName())) thread.join(5000);
        }
    }

    /** A media session of the given package; the key events sent to it are added to keys. */
    private void session(String packageName, List<KeyEvent> keys) {
        // The proxy implements ISessionController: any KeyEvent argument goes into keys, asBinder
        // returns this binder, and other calls get true, 0, 0L or null by return type.
        Binder binder = new Binder();
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof KeyEvent) keys.add((KeyEvent) arg);
                    }
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) return binder;
                    return type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        // attachInterface makes this binder's local interface the proxy, so a controller built
        // from the token calls it in-process.
        binder.attachInterface(session, "android.media.session.ISessionController");
        // The parcel holds what MediaSession.Token's CREATOR reads: an int, then the binder; the
        // position is rewound so reading starts at the int.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeStrongBinder(binder);
        parcel.setDataPosition(0);
        MediaController controller = new MediaController(app, MediaSession.Token.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The package name is the only thing that tells the two sessions apart, and only the
        // telecom one may receive keys.
        shadowOf(controller).setPackageName(packageName);
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
    }

    @Test
    public void rejectAndAnswerGoThroughCallControllerAndTakeTheOverlayAway() throws Exception {
        ring();
        InCallFloatView overlay = overlay();
        // No contact is inserted in this test, so the lookup finds nothing.
        assertEquals("Unknown", ((TextView) overlay.findViewById(R.id.incall_tv_name)).getText().toString());
        // Cleared so only the logs written after the close click are checked.
        ShadowLog.clear();
        overlay.findViewById(R.id.in_call_btn_close).performClick();
        // Ending the call runs on a thread with this name; joining it ensures its log line exists
        // before the check.
        join("CallFlash-EndCall");
        // SDK 35's ITelephony has no endCall: CallController logs that it could not end the call
        assertFalse(ShadowLog.getLogsForTag("CallLED").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay());

        // answer: a touch on the button sends the headset hook to the telecom session only
        List<KeyEvent> telecom = new ArrayList<>();
        // A second session that must receive nothing.
        List<KeyEvent> player = new ArrayList<>();
        session("com.android.server.telecom", telecom);
        session("com.example.player", player);
        ring();
        // Only ACTION_DOWN is dispatched, with no up event, so answering is triggered on touch
        // down rather than by a click.
        overlay().findViewById(R.id.in_call_btn_answer).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        join("CallFlash-AnswerCall");
        // a whole press: down, then up
        assertEquals(2, telecom.size());
        assertEquals(KeyEvent.ACTION_DOWN, telecom.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, telecom.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, telecom.get(0).getKeyCode());
        assertTrue(player.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay());
    }

    @Test
    public void settingsAndTheOverlayPermissionHoldBackTheirParts() {
        // With the screen off, no overlay appears, yet the blink command is still sent: the two
        // settings act on their own.
        config.setCallScreenOn(false);
        ring();
        assertNull(overlay());
        assertNotNull(flashCommand("cm_show_blink"));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        // Cleared so flashCommand only sees intents from the next ring.
        shadowOf(app).clearStartedServices();

        config.setCallScreenOn(true);
        config.setCallLedOn(false);
        // Overlay permission revoked and LED off: neither the overlay nor the blink command
        // appears.
        ShadowSettings.setCanDrawOverlays(false);
        ring();
        assertNull(overlay());
        assertNull(flashCommand("cm_show_blink"));
    }
}
