/*
 * Runs the user-video screens under Robolectric: the record screen with its hold-to-record button,
 * the gallery picker, the intro pager, and the trimmer with its range bar and cut. Helpers copy a
 * bundled 3 s MP4 into place, fire the surface callbacks the shadow never sends, give a VideoView
 * a prepared player, and step the main looper in 20 ms slices while background threads finish.
 * Each flow ends by reading the activity the screen started, PreviewActivity or TrimmerActivity,
 * and checking the saved .vdat file or the passed path.
 */
package com.calvofen.call.screen.ringtones.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.custom.dialog.KeepAndShareDialog;
import com.calvofen.call.screen.ringtones.custom.recorder.CameraRecorder;
import com.calvofen.call.screen.ringtones.custom.widget.RingProgressBar;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.gallery.GalleryActivity;
import com.calvofen.call.screen.ringtones.launcher.UGCWelcomeActivity;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.call.screen.ringtones.trim.TrimmerActivity;
import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The user's own video: the intro, record and keep (a .vdat and its preview), pick from the gallery (on to the
 * trimmer), trim and confirm (a cut .vdat and its preview).
 */
@RunWith(RobolectricTestRunner.class)
public class UserVideoFlowTest {

    /** A 3 s H.264/AAC clip, as the camera or the gallery would hold it. */
    /** Puts the 3 s test clip where a video of the phone would be. */
    public static File clip(File target) throws Exception {
        // Parent directories are created because Files.copy does not create them; REPLACE_EXISTING
        // lets tests reuse a target name.
        target.getParentFile().mkdirs();
        // The clip is read from the test classpath root; if it is missing, in is null and
        // Files.copy throws.
        try (InputStream in = UserVideoFlowTest.class.getResourceAsStream("/trim_clip.mp4")) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    /** Lets the main looper's clock run (20 ms steps) while background work (camera start, cut) finishes. */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for up to 10 s of wall time. Each round sleeps 20 ms of real time for background
        // threads and moves the looper 20 ms so posted UI work runs; the final assert fails the
        // test if done never became true.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    /** The view's surface is created, or with created false destroyed, as the system would report it. */
    private static void surface(SurfaceView view, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so a callback that adds or removes itself
        // does not disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static String previewPath(FragmentActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ScreenLedData data = (ScreenLedData) preview.getSerializableExtra("screen_led_data");
        assertEquals(ScreenLedData.LOCAL_VIDEO, data.getType());
        // The save path of the LOCAL_VIDEO data is the file the tests then inspect.
        return data.getSavePath();
    }

    @Test
    public void aShortTakeIsRefusedAndAKeptTakeIsSavedAsVdatAndOpensItsPreview() throws Exception {
        // One back-facing camera with a high-quality profile, so CameraRecorder can open and
        // configure it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 2));
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        surface((SurfaceView) activity.findViewById(R.id.record_surface), true);
        // recorder is a private field; reflection reaches it to read isRecording and the output
        // file.
        Field field = RecordVideoActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        final CameraRecorder recorder = (CameraRecorder) field.get(activity);

        View dot = activity.findViewById(R.id.record_dot);
        final RingProgressBar ring = activity.findViewById(R.id.record_progress);
        String sheetTag = KeepAndShareDialog.class.getSimpleName();
        // Released under 1 s (ring below 10 ticks): the too-short toast, the take is discarded.
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits for at least 3 ticks, then releases well before the ring reaches 10.
        idleUntil(() -> ring.getProgress() >= 3);
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_time_short), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isRecording());
        // A refused take opens no keep/share sheet.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(sheetTag));

        // The surface goes away mid-take: the take ends with it, and a new surface records again.
        SurfaceView recordSurface = activity.findViewById(R.id.record_surface);
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleUntil(recorder::isRecording);
        // Destroying the surface alone stops recording, before any touch up.
        surface(recordSurface, false);
        assertFalse(recorder.isRecording());
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The surface is recreated so the later take can record.
        surface(recordSurface, true);

        // With the back camera alone, a switch keeps its preview.
        activity.findViewById(R.id.record_switch).performClick();
        // Only one camera is registered, so the switch finds no other and the camera stays open.
        assertTrue(recorder.isCameraOpen());

        // Held for 1.5 s: the ring fills while the camera records, release offers keep/share.
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 15 ticks is past the 10-tick minimum, so the release keeps the take.
        idleUntil(() -> recorder.isRecording() && ring.getProgress() >= 15);
        // MediaRecorder writes no file under Robolectric: put the take where the device would.
        clip(recorder.getOutputFile());
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet is found by the dialog class's simple name; save keeps the take.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(sheetTag);
        ((KeepAndShareDialog) sheet).getDialog().findViewById(R.id.action_save).performClick();

        String path = previewPath(activity);
        assertTrue(path.startsWith(AppDirs.videoDir) && path.endsWith(".vdat"));
        // The .vdat has the same size as the recorded file.
        assertEquals(recorder.getOutputFile().length(), new File(path).length());
        // The record screen finishes once it has opened the preview.
        assertTrue(activity.isFinishing());
    }

    public static class FakeMediaStore extends ContentProvider {
        /**
         * Returned for every query whatever the URI or selection. It is static so the test can set
         * it before the provider instance exists.
         */
        static String[][] rows = new String[0][];

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Each row must have as many values as the projection has columns.
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aGalleryPickGoesToTheTrimmer() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String kept = clip(new File(dir, "new.mp4")).getPath();
        // The first path has no file on disk and the last is a real file with a .txt name, so only
        // the clip should be listed.
        FakeMediaStore.rows = new String[][]{
                {"3", new File(dir, "deleted.mp4").getPath(), "300"},
                {"2", kept, "200"},
                {"1", clip(new File(dir, "notes.txt")).getPath(), "100"}};
        // MediaStore URIs use the "media" authority, so the gallery's query lands here.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_gallery);
        // Items load in the background; wait until some appear.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // Only existing files with a video extension are listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        // A RecyclerView has no children until it is measured and laid out, so without these two
        // calls getChildAt(0) would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);

        // Selects the single item, then state_go confirms the choice.
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.state_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        // The trimmer receives the picked file's path in "video".
        assertEquals(kept, trim.getStringExtra("video"));
    }

    @Test
    public void theIntroPagesThroughToTheRecordScreenAndIsMarkedShown() {
        AppConfig config = ConfigProxyFactory.create(AppConfig.class);
        // The flag is set to true first, so a false value afterwards shows that opening the intro
        // cleared it.
        config.setShowUgcIntroduce(true);
        UGCWelcomeActivity activity = Robolectric.buildActivity(UGCWelcomeActivity.class).setup().get();
        // The list's tile reads this flag to choose intro or record screen.
        assertFalse(config.isShowUgcIntroduce());
        ViewPager pages = activity.findViewById(R.id.vp_welcom);
        View start = activity.findViewById(R.id.tv_welcome_start);
        assertEquals(3, pages.getAdapter().getCount());
        // Two Next clicks move from page 0 to 1 and then to 2; start stays hidden until the last
        // page.
        for (int page = 1; page <= 2; page++) {
            assertEquals(View.GONE, start.getVisibility());
            activity.findViewById(R.id.tv_welcome_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pages.getCurrentItem());
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecordVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The VideoView never prepares under Robolectric: hand its listener a player of the given length, as it would. */
    private static void drag(View view, float fromX, float toX) {
        // A drag: down at fromX, one move to toX, then up at toX, with y fixed at 10.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    public static void prepared(VideoView view, String source, int durationMs) throws Exception {
        // Registers the duration for the source, prepares a real MediaPlayer on it and hands it to
        // the VideoView's prepared listener, since the shadow never calls that listener itself.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        player.prepare();
        ((ShadowVideoView) shadowOf(view)).getOnPreparedListener().onPrepared(player);
    }

    @Test
    public void theTrimmerKeepsAtMost15sAndConfirmWritesTheCutAsVdatAndOpensItsPreview() throws Exception {
        File video = clip(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "pick.mp4"));
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class,
                TrimmerActivity.createIntent(RuntimeEnvironment.getApplication(), video.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView view = activity.findViewById(R.id.video_loader);
        TextView start = activity.findViewById(R.id.start_time);
        TextView end = activity.findViewById(R.id.end_time);
        TextView length = activity.findViewById(R.id.select_time);

        // A 60 s video: the range bar offers a 15 s window.
        prepared(view, "long", 60000);
        // A 60 s video gets a 15 s window.
        assertEquals("00:15", length.getText().toString());
        // Either thumb dragged past its edge pushes the other along: the window stays 15 s.
        View bar = activity.findViewById(R.id.pos_select);
        // The track is the bar width less 14 dp. On the 60 s video, 0.375 and 0.25 of it are 22.5
        // s and 15 s: the first drag moves the thumb at 22.5 s to the far left, and the second
        // moves the end thumb, now at 15 s, to the far right.
        float selectable = bar.getWidth() - 14 * activity.getResources().getDisplayMetrics().density;
        drag(bar, selectable * 0.375f + 2, -1000);
        assertEquals("00:00", start.getText().toString());
        assertEquals("00:15", length.getText().toString());
        drag(bar, selectable * 0.25f + 2, 5000);
        assertEquals("01:00", end.getText().toString());
        assertEquals("00:15", length.getText().toString());

        // The 3 s clip itself: the whole clip is chosen, starting at 00:00, and confirm accepts it.
        prepared(view, video.getPath(), 3000);
        assertEquals("00:00", start.getText().toString());
        assertEquals("00:03", end.getText().toString());
        activity.findViewById(R.id.sure_action).performClick();
        // The cut runs in the background; wait until an activity start is recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String path = previewPath(activity);
        assertTrue(path.startsWith(AppDirs.videoDir) && path.endsWith(".vdat"));
        // The .vdat is read as an MP4; the video track's duration over its timescale gives
        // seconds, which must be 3.0 within 0.001.
        Movie cut = MovieCreator.build(path);
        for (Track track : cut.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                assertEquals(3.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.001);
            }
            // Every track is closed to release the file.
            track.close();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoThatCannotBeCutEndsTheSavingWithTheFormatToast() throws Exception {
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "broken.mp4");
        broken.getParentFile().mkdirs();
        // Four bytes are not a valid MP4, so the cut fails.
        Files.write(broken.toPath(), new byte[]{1, 2, 3, 4});
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class,
                TrimmerActivity.createIntent(RuntimeEnvironment.getApplication(), broken.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The registered duration lets the trimmer reach confirm even though the file cannot be
        // parsed.
        prepared((VideoView) activity.findViewById(R.id.video_loader), broken.getPath(), 3000);
        activity.findViewById(R.id.sure_action).performClick();
        String toast = activity.getString(R.string.video_format_not_supported);
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the trimmer stays open.
        assertFalse(activity.isFinishing());
    }
}
