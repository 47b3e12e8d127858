/*
 * Opens PreviewActivity with the intent the theme list builds. The store and its files are served
 * by StoreServer, whose base URL is passed in through the `store.base.url` property. setUp grants
 * the call-screen permissions and switches the call screen and theme ringtone off, so every change
 * the tests see comes from the screen itself. Each test then drives one path through real views: a
 * ranged download followed by Use and the music switch, a confirmed delete of a local video, and a
 * failed download followed by a pull-up retry and an event that closes the screen.
 */
package com.calvofen.call.screen.ringtones.preview.view;

import static com.calvofen.call.screen.ringtones.TestSupport.await;
import static com.calvofen.call.screen.ringtones.TestSupport.resetClickDebounce;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.data.ZipVideoCacheManager;
import com.calvofen.call.screen.ringtones.call.impl.NetworkStoreRepository;
import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.holder.Placeholder;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.adapter.ScreenLedMapper;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.widget.DownloadProgressButton;
import com.calvofen.stub.server.StoreServer;
import com.phone.call.flash.light.R;

import org.junit.After;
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

import java.io.File;
import java.nio.file.Files;

/**
 * The preview screen as the theme list opens it (PreviewActivity.createIntent with the list's
 * ScreenLedData): a store theme downloads from the store stand-in and is applied; a custom .vdat
 * is deleted; a failed download offers the pull-up retry; an incoming call closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * A new stub store server is started for each test and stopped in tearDown.
     */
    private StoreServer server;
    private Application app;
    private AppConfig config;

    @Before
    public void setUp() throws Exception {
        // Clears the click debounce left over from earlier tests, so the first performClick here
        // is not swallowed.
        resetClickDebounce();
        server = new StoreServer();
        System.setProperty("store.base.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // the call screen's permissions are granted, so applying does not send the user to them
        ShadowSettings.setCanDrawOverlays(true);
        // Registers a notification listener entry for this package, so the app counts notification
        // access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/x");
        config = AppConfigManager.getInstance().getConfig();
        // Starts from off, so the later assertTrue checks prove that applying the theme turned
        // these on.
        config.setCallScreenOn(false);
        config.setThemeRingtoneOn(false);
    }

    @After
    public void tearDown() {
        // Clears the property before stopping the server, so later tests do not reach a dead base
        // URL.
        System.clearProperty("store.base.url");
        server.stop();
    }


    /** The item as the list makes it from the store's answer. */
    private ScreenLedData storeItem(int index) {
        // Follows the same route as the list: fetch the module id, load page 1 of that module,
        // take the entity at `index`, and map it with ScreenLedMapper.
        NetworkStoreRepository repository = new NetworkStoreRepository();
        LedStoreData theme = repository.loadPages(repository.getModuleId().blockingFirst(), 1)
                .blockingFirst().getLedStoreEntities().get(index);
        return new ScreenLedMapper().toLedData(theme);
    }

    private PreviewActivity open(ScreenLedData item) {
        // setup() runs the whole lifecycle through resume and makes the activity visible.
        return Robolectric.buildActivity(PreviewActivity.class, PreviewActivity.createIntent(app, item)).setup().get();
    }

    @Test
    public void storeThemeDownloadsInRangesThenUseAppliesItAndMusicTogglesItsRingtone() throws Exception {
        ScreenLedData item = storeItem(0);
        assertEquals(ScreenLedData.UN_DOWNLOADED, item.getType());
        // Scans the zip cache once, so cacheInvalid starts out false. Its later true value then
        // shows that the download marked the cache as invalid.
        new ZipVideoCacheManager().getZipVideos();
        assertFalse(ZipVideoCacheManager.cacheInvalid);

        // Only create() runs here, so the button can be checked before start, at which point the
        // download has already begun and shows 0%.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class,
                PreviewActivity.createIntent(app, item)).create();
        PreviewActivity activity = controller.get();
        final DownloadProgressButton button = activity.findViewById(R.id.preview_btn_download);
        // the download has started: the button shows its progress
        assertEquals("0%", button.getText().toString());
        controller.start().postCreate(null).resume().visible();
        // Progress 1f means the download has finished.
        await(() -> button.getProgress() == 1f);

        assertEquals(activity.getString(R.string.screen_led_use), button.getText().toString());
        String zip = PathManager.getZipPath(5001);
        // The saved zip must match the stub's file byte for byte, so the ranged pieces were joined
        // in the right order.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/store/files/t5001.zip").toPath()),
                Files.readAllBytes(new File(zip).toPath()));
        // Counts the requests for this file that carried a Range header. Exactly three means the
        // download was split into three ranges.
        int ranges = 0;
        for (String request : server.requests) {
            ranges += request.startsWith("GET /files/t5001.zip Range: bytes=") ? 1 : 0;
        }
        assertEquals(3, ranges);
        // the list rescans the downloaded zips and lists this one, though this host cannot load its plugin
        assertTrue(ZipVideoCacheManager.cacheInvalid);
        assertEquals(zip, new ZipVideoCacheManager().getZipVideos().get(0).getSavePath());

        // Once the download finishes, the same button acts as Use: it stores the zip as the
        // selected screen video and switches the call screen on.
        button.performClick();
        assertEquals(zip, config.getSelectedScreenVideo(""));
        assertTrue(config.isCallScreenOn());
        assertEquals(activity.getString(R.string.setting_screen_led_opened), ShadowToast.getTextOfLatestToast());
        // The text changes asynchronously. Once it reads "used", the button is selected and no
        // longer clickable.
        await(() -> activity.getString(R.string.screen_led_used).equals(button.getText().toString()));
        assertTrue(button.isSelected());
        assertFalse(button.isClickable());

        // (this host cannot load the zip's plugin, so its ringtone is unknown and the switch hidden)
        View music = activity.findViewById(R.id.preview_music_switch);
        // Each click flips the theme ringtone flag and shows the matching toast; the selected
        // state follows afterwards.
        music.performClick();
        assertTrue(config.isThemeRingtoneOn());
        assertEquals(activity.getString(R.string.dialog_ringtone_on), ShadowToast.getTextOfLatestToast());
        await(music::isSelected);
        music.performClick();
        assertFalse(config.isThemeRingtoneOn());
        assertEquals(activity.getString(R.string.dialog_ringtone_off), ShadowToast.getTextOfLatestToast());
        // Neither applying nor the ringtone toggle closes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customVideoDeleteAfterConfirmRemovesTheFileAndReportsIt() throws Exception {
        // A local custom video is a file in AppDirs.videoDir; the parent directory is created in
        // case it is missing.
        File video = new File(AppDirs.videoDir, "mine.vdat");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        final PreviewActivity activity = open(ScreenLedData.LOCAL_VIDEO(video.getPath()));
        final View delete = activity.findViewById(R.id.preview_local_delete);
        // The delete control only becomes visible after the activity has set up the local item.
        await(() -> delete.getVisibility() == View.VISIBLE);

        delete.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DELETE");
        // The first click only opens the confirmation dialog tagged "DELETE"; the file is kept
        // until the positive button is pressed.
        assertTrue(video.exists());
        dialog.getDialog().findViewById(R.id.local_delete_btn_positive).performClick();

        assertFalse(video.exists());
        // The deletion goes back to the caller as RESULT_OK with action ACTION_DELETE_LOCAL and
        // the file path in the `URI` extra, and the activity then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ACTION_DELETE_LOCAL", result.getAction());
        assertEquals(video.getPath(), result.getStringExtra("URI"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadShowsThePullUpRetryAndAnIncomingCallCloses() throws Exception {
        // Map id 5999 has no zip on the server, so the download fails. The preview image still
        // uses an existing file.
        LedStoreData missing = new LedStoreData();
        missing.mMapId = 5999;
        missing.mPreviewUrl = server.baseUrl() + "files/p5001.png";
        missing.mVideoUrl = server.baseUrl() + "files/t5999.zip";
        PreviewActivity activity = open(new ScreenLedMapper().toLedData(missing));
        final View retry = activity.findViewById(R.id.preview_error);
        View button = activity.findViewById(R.id.preview_btn_download);
        await(() -> retry.getVisibility() == View.VISIBLE);
        // While the error view is showing, the download button is gone.
        assertEquals(View.GONE, button.getVisibility());
        // Takes a snapshot of the request count, so the retry's request can be picked out below.
        final int asked = server.requests.size();

        // A drag from y 1000 to y 100 over 400 ms is the pull-up gesture. On release the error
        // view hides and the download starts again.
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(View.GONE, retry.getVisibility());
        // The retry sends a new request for the same missing zip and fails again, so the error
        // view comes back.
        await(() -> server.requests.size() > asked && retry.getVisibility() == View.VISIBLE);
        assertTrue(server.requests.get(asked).startsWith("GET /files/t5999.zip"));

        // Posting a Placeholder on the app event bus finishes the activity at once; no looper idle
        // is needed.
        AppApplication.getEventBus().post(new Placeholder());
        assertTrue(activity.isFinishing());
    }
}
