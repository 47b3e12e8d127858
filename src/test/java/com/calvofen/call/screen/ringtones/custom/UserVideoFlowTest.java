package com.calvofen.call.screen.ringtones.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.custom.dialog.KeepAndShareDialog;
import com.calvofen.call.screen.ringtones.custom.recorder.CameraRecorder;
import com.calvofen.call.screen.ringtones.gallery.GalleryActivity;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.call.screen.ringtones.trim.TrimmerActivity;
import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The user's own video: record and keep (a .vdat and its preview), pick from the gallery (on to the trimmer). */
@RunWith(RobolectricTestRunner.class)
public class UserVideoFlowTest {

    /** A 3 s H.264/AAC clip, as the camera or the gallery would hold it. */
    private static File clip(File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = UserVideoFlowTest.class.getResourceAsStream("/trim_clip.mp4")) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    private static String previewPath(FragmentActivity activity) {
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ScreenLedData data = (ScreenLedData) preview.getSerializableExtra("screen_led_data");
        assertEquals(ScreenLedData.LOCAL_VIDEO, data.getType());
        return data.getSavePath();
    }

    @Test
    public void aTakeKeptFromTheSheetIsSavedAsVdatAndOpensItsPreview() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 2));
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        createSurface((SurfaceView) activity.findViewById(R.id.record_surface));
        Field field = RecordVideoActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        final CameraRecorder recorder = (CameraRecorder) field.get(activity);

        View dot = activity.findViewById(R.id.record_dot);
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleUntil(recorder::isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // MediaRecorder writes no file under Robolectric: put the take where the device would.
        clip(recorder.getOutputFile());
        dot.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(KeepAndShareDialog.class.getSimpleName());
        ((KeepAndShareDialog) sheet).getDialog().findViewById(R.id.action_save).performClick();

        String path = previewPath(activity);
        assertTrue(path.startsWith(AppDirs.videoDir) && path.endsWith(".vdat"));
        assertEquals(recorder.getOutputFile().length(), new File(path).length());
        assertTrue(activity.isFinishing());
    }

    public static class FakeMediaStore extends ContentProvider {
        static String[][] rows = new String[0][];

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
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
        FakeMediaStore.rows = new String[][]{
                {"3", new File(dir, "deleted.mp4").getPath(), "300"},
                {"2", kept, "200"},
                {"1", clip(new File(dir, "notes.txt")).getPath(), "100"}};
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_gallery);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // Only existing files with a video extension are listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);

        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.state_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(kept, trim.getStringExtra("video"));
    }
}
