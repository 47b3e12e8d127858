/*
 * Runs the theme grid inside a real MainActivity against a local store server, with the server
 * address passed in through a system property. Each test opens the activity, waits for the store
 * page to arrive, and reads the adapter's data through helpers that keep only store themes (items
 * with a download URL) or find one theme by map id. Views are reached by adapter position, which
 * is the data index plus one for the grid's spacing header. Process-wide state is reset around
 * every test: the static HTTP client, the click debounce, the config switches, and the files the
 * tests write into the shared storage folders.
 */
package com.calvofen.call.screen.ringtones.main.view;

import static com.calvofen.call.screen.ringtones.TestSupport.await;
import static com.calvofen.call.screen.ringtones.TestSupport.resetClickDebounce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.data.LocalVideoCacheManager;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.impl.CachedStoreRepository;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.custom.RecordVideoActivity;
import com.calvofen.call.screen.ringtones.engine.net.ApiClient;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.launcher.UGCWelcomeActivity;
import com.calvofen.call.screen.ringtones.led.AppConfig;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.adapter.MainAdapter;
import com.calvofen.call.screen.ringtones.main.bean.FlowPlaceholderData;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.dialog.LedUpdateDialog;
import com.calvofen.call.screen.ringtones.main.dialog.PermissionDialog;
import com.calvofen.call.screen.ringtones.main.home.RefreshConfig;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.stub.server.StoreServer;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.phone.call.flash.light.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The theme grid as MainActivity hosts it, fed by the store stand-in (3 themes a page, 7 themes):
 * page 1 under the local default and the "make your own" tile, load more up to the last page,
 * the cached page 1 when the store is down, new themes since the last refresh, the taps, and the
 * user's own videos with the selected one leading the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LedListFragmentTest {

    private StoreServer server;
    private ActivityController<MainActivity> controller;
    private LedListFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Process-wide state an earlier test left: ButterKnife's click debounce, and the Retrofit
        // client built for the previous test's store address.
        resetClickDebounce();
        // Both statics are cleared so the client is rebuilt from the store.base.url property set
        // just below, which points at this test's own server.
        resetStatic(ApiClient.class, "retrofit", null);
        resetStatic(ApiClient.class, "okHttpClient", null);
        server = new StoreServer();
        System.setProperty("store.base.url", server.baseUrl());
        // The call screen and flash are switched off first, so that no permission dialog or flash
        // work takes part unless a test turns them on.
        AppConfig config = AppConfigManager.getInstance().getConfig();
        config.setCallScreenOn(false);
        config.setCallLedOn(false);
    }

    @After
    public void tearDown() {
        // The controller is null when a test never opened the activity, as in the last test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("store.base.url");
        // the storage folder is process-wide: no downloaded theme or own video for the next test
        new File(PathManager.getZipPath(5002)).delete();
        new File(AppDirs.videoDir, "mine.vdat").delete();
    }

    /**
     * Writes a static field through reflection. Passing null as the target works only because the
     * field is static.
     */
    private static void resetStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the fragment already
        // exists when the lookup runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = LedListFragment.findFragment(controller.get().getSupportFragmentManager());
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.main_led_list);
    }

    private List<MultiItemEntity> items() {
        return ((MainAdapter) list().getAdapter()).getData();
    }

    /** Map ids of the store themes shown, in list order. */
    private List<Long> storeIds() {
        // Only items with a download URL count here. That leaves out the local default theme, the
        // make-your-own tile and the user's own videos, so the sizes checked below are counts of
        // store themes only.
        List<Long> ids = new ArrayList<>();
        for (MultiItemEntity item : items()) {
            if (item instanceof ScreenLedData && ((ScreenLedData) item).getDownloadUrl() != null) {
                ids.add(((ScreenLedData) item).getMappId());
            }
        }
        return ids;
    }

    /**
     * Returns the first theme with this map id, or null when it is not in the list. The asserts
     * that call a getter on the result then fail with a NullPointerException.
     */
    private ScreenLedData theme(long mapId) {
        for (MultiItemEntity item : items()) {
            if (item instanceof ScreenLedData && ((ScreenLedData) item).getMappId() == mapId) {
                return (ScreenLedData) item;
            }
        }
        return null;
    }


    /**
     * The user scrolls to the end of the grid, where the footer asks for the next page (the
     * footer is back 50 ms after a page was appended).
     */
    private void scrollToEnd() {
        // The first wait of 60 ms outlasts the footer's 50 ms return after an append. The second
        // gives the scroll's layout and the footer's request time to run.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        // The last adapter position is the load-more footer, so scrolling to it is what fires the
        // next page request.
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
    }

    private View footer(int id) {
        RecyclerView list = list();
        // The footer must already be laid out, which means calling this after scrollToEnd, or
        // findViewHolderForAdapterPosition returns null.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer.itemView.findViewById(id);
    }

    /**
     * The values are boxed so that Arrays.asList builds a List<Long> that equals storeIds().
     * Passed a long[], it would build a one-element list holding the array.
     */
    private Long[] ids(long... ids) {
        Long[] boxed = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            boxed[i] = ids[i];
        }
        return boxed;
    }

    @Test
    public void pageOneFromTheStoreThenLoadMoreUntilTheLastPage() throws Exception {
        open();
        await(() -> storeIds().size() == 3);
        List<MultiItemEntity> items = items();
        // the local default theme, the "make your own" tile, then page 1 with the hot/new tags
        assertEquals(0, ((ScreenLedData) items.get(0)).getType());
        assertTrue(items.get(1) instanceof FlowPlaceholderData);
        assertEquals(Arrays.asList(ids(5001, 5002, 5003)), storeIds());
        // The tags on page 1 go 2, 1, 0 for 5001, 5002 and 5003. The tile check below ties tag 2
        // to the hot drawable.
        assertEquals(2, theme(5001).getTag());
        assertEquals(1, theme(5002).getTag());
        assertEquals(0, theme(5003).getTag());
        // Type 2 is what a store theme gets here with no zip on disk. Compare type 1 for the
        // downloaded 5002 in the tap test.
        assertEquals(2, theme(5001).getType());
        assertEquals(server.baseUrl() + "files/p5001.png", theme(5001).getPreviewUrl());
        // the hot tag on 5001's tile (adapter position = data index + 1 for the spacing header)
        ImageView tag = list().findViewHolderForAdapterPosition(items.indexOf(theme(5001)) + 1)
                .itemView.findViewById(R.id.item_iv_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        // getCreatedFromResId tells which drawable resource the tag image was inflated from, so
        // the test can compare resource ids rather than bitmaps.
        assertEquals(R.drawable.iv_tag_hot, shadowOf(tag.getDrawable()).getCreatedFromResId());

        scrollToEnd();
        // page 2 is appended (the footer may still be in view and ask for page 3 right away)
        await(() -> storeIds().size() >= 6);
        assertEquals(Arrays.asList(ids(5001, 5002, 5003, 5004, 5005, 5006)), storeIds().subList(0, 6));

        scrollToEnd();
        // 7 themes at 3 per page make pages 3, 3 and 1, so the list stops growing at 3 + 3 + 1 = 7
        // after page 3.
        await(() -> storeIds().size() == 7);
        scrollToEnd();
        assertEquals(View.VISIBLE, footer(R.id.footer_tv_load_end).getVisibility());
        // pages 2 and 3 were asked for, and nothing after the last page
        String log = String.join("\n", server.requests);
        // The joined request log is passed as the failure message, so a failed assert prints every
        // request the server saw.
        assertTrue(log, log.contains("pageId=2") && log.contains("pageId=3") && !log.contains("pageId=4"));
    }

    @Test
    public void newThemesSinceTheLastRefreshThenTheCachedPageWhileTheStoreIsDown() throws Exception {
        // Last run cached a page 1 of two themes, three days ago.
        StoreData old = new StoreData();
        old.setModuleId(104001);
        // The cached page reports 3 pages, so the fragment can still offer load more while the
        // store is unreachable.
        old.setPages(3);
        old.setPageId(1);
        List<LedStoreData> themes = new ArrayList<>();
        for (long id : new long[]{5002, 5003}) {
            LedStoreData theme = new LedStoreData();
            theme.mMapId = id;
            theme.mPreviewUrl = server.baseUrl() + "files/p" + id + ".png";
            theme.mVideoUrl = server.baseUrl() + "files/t" + id + ".zip";
            themes.add(theme);
        }
        old.setLedStoreEntities(themes);
        CachedStoreRepository cache = new CachedStoreRepository();
        cache.setModuleId(104001);
        cache.saveStoreData(old, -1);
        // The last refresh is set 3 units of the app's time offset in the past, which is what
        // makes the dialog text below read 3 days.
        ConfigProxyFactory.create(RefreshConfig.class).setNewRefresh(AppApplication.getTimeOffset() - 3);

        open();
        await(() -> fragment.getChildFragmentManager().findFragmentByTag(LedUpdateDialog.class.getSimpleName()) != null);
        LedUpdateDialog dialog = (LedUpdateDialog) fragment.getChildFragmentManager()
                .findFragmentByTag(LedUpdateDialog.class.getSimpleName());
        // 3 days since the last refresh, 1 new theme (5001) on the page
        assertEquals(controller.get().getString(R.string.dialog_led_update_content, 3, 1),
                ((TextView) dialog.getView().findViewById(R.id.update_tv_led)).getText().toString());
        assertEquals(Arrays.asList(ids(5001, 5002, 5003)), storeIds());
        // The first activity is destroyed so that the second open() starts a fresh fragment and
        // reads only the cache.
        controller.pause().stop().destroy();

        // The store is down: the next start shows the cached page 1 and the refresh-error toast.
        server.stop();
        // Old toasts are cleared so that a refresh error left over from earlier cannot satisfy the
        // wait below.
        ShadowToast.reset();
        open();
        String error = controller.get().getString(R.string.screen_led_refresh_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()) && !storeIds().isEmpty());
        // The themes are 5001 to 5003, not the two that were seeded, so the first run's page 1
        // replaced the seeded cache entry.
        assertEquals(Arrays.asList(ids(5001, 5002, 5003)), storeIds());

        // page 2 cannot load: the footer offers a retry
        scrollToEnd();
        await(() -> footer(R.id.footer_tv_load_failed).getVisibility() == View.VISIBLE);
        // The failed page appends nothing, and the three cached themes stay as they were.
        assertEquals(Arrays.asList(ids(5001, 5002, 5003)), storeIds());
    }

    @Test
    public void tapsOpenThePreviewOrTheRecorderAndADeleteResultRemovesTheTheme() throws Exception {
        // theme 5002 is already downloaded
        File zip = new File(PathManager.getZipPath(5002));
        zip.getParentFile().mkdirs();
        // The fixture zip is read relative to the working directory, so the test expects to run
        // from the project root.
        Files.copy(new File("stubs/server/store/files/t5002.zip").toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        open();
        await(() -> storeIds().size() == 3);
        assertEquals(1, theme(5002).getType());
        assertEquals(zip.getPath(), theme(5002).getSavePath());
        assertEquals(2, theme(5001).getType());

        RecyclerView list = list();
        Activity activity = controller.get();
        // adapter position = data index + 1 (the grid's spacing header)
        int position = items().indexOf(theme(5002)) + 1;
        list.scrollToPosition(position);
        // The looper runs so that the scroll is laid out and the view holder at that position
        // exists before it is clicked.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks see only
        // activities started after this one.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(5002, ((ScreenLedData) preview.getSerializableExtra("screen_led_data")).getMappId());

        // the preview deleted the downloaded theme
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK,
                new Intent("ACTION_DELETE_LOCAL").putExtra("URI", zip.getPath()));
        assertEquals(Arrays.asList(ids(5001, 5003)), storeIds());

        // "make your own": the intro the first time, the recorder once it was seen
        ConfigProxyFactory.create(AppConfig.class).setShowUgcIntroduce(true);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Position 2 is data index 1 (the make-your-own placeholder) plus one for the spacing
        // header.
        View make = list.findViewHolderForAdapterPosition(2).itemView;
        make.performClick();
        assertEquals(UGCWelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ConfigProxyFactory.create(AppConfig.class).setShowUgcIntroduce(false);
        make.performClick();
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownVideosFollowTheMakeYourOwnTileAndTheSelectedOneLeadsAndPlays() throws Exception {
        File video = new File(AppDirs.videoDir, "mine.vdat");
        video.getParentFile().mkdirs();
        // Three bytes are written so the file is not empty. The test then checks that this one
        // video sits right after the placeholder at data index 2, with type 3.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        open();
        await(() -> storeIds().size() == 3);
        assertEquals(video.getPath(), ((ScreenLedData) items().get(2)).getSavePath());
        assertEquals(3, ((ScreenLedData) items().get(2)).getType());
        // The activity is destroyed so that the next open() reads the new selection and
        // call-screen switch from the start.
        controller.pause().stop().destroy();

        // chosen as the call screen: first in the list, its tile covered and the answer hand moving
        AppConfig config = AppConfigManager.getInstance().getConfig();
        config.setSelectedScreenVideo(video.getPath());
        config.setCallScreenOn(true);
        open();
        await(() -> storeIds().size() == 3);
        assertEquals(video.getPath(), ((ScreenLedData) items().get(0)).getSavePath());
        // Position 1 is data index 0 plus the header: the selected video, now moved to the front.
        View tile = list().findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, tile.findViewById(R.id.item_selected_cover).getVisibility());
        // A non-null value under id_item_answer_y on the answer view is what the test takes to
        // mean the answer animation has been set up.
        assertNotNull(tile.findViewById(R.id.adapter_answer).getTag(R.id.id_item_answer_y));
        View other = list().findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, other.findViewById(R.id.item_selected_cover).getVisibility());

        // The call screen raised the permission dialog (a permission is missing); close it before
        // the activity stops, since MainActivity.onStop dismisses it after the state is saved.
        PermissionDialog dialog = (PermissionDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(PermissionDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.dialog_close).performClick();
    }

    @Test
    public void manyOwnVideosSharingModificationTimesComeNewestFirst() throws Exception {
        // 64 files over three times, in an order that broke the old comparator's contract
        File dir = new File(AppDirs.videoDir);
        dir.mkdirs();
        for (int i = 0; i < 64; i++) {
            Files.write(new File(dir, "own" + i + ".vdat").toPath(), new byte[]{1});
        }
        // A fixed seed gives the same spread of times on every run, so a failure can be
        // reproduced.
        Random random = new Random(0);
        for (String name : dir.list()) {
            // Each file gets one of three times one second apart, so about 21 files share each
            // time and ties are common.
            new File(dir, name).setLastModified(1_000_000_000_000L + 1000L * random.nextInt(3));
        }
        try {
            List<ScreenLedData> videos = new LocalVideoCacheManager().loadLocalVideos();
            assertEquals(64, videos.size());
            // Each file must be no older than the one after it. Ties are allowed, so only the
            // order between different times is checked.
            for (int i = 1; i < videos.size(); i++) {
                assertTrue(new File(videos.get(i - 1).getSavePath()).lastModified()
                        >= new File(videos.get(i).getSavePath()).lastModified());
            }
        } finally {
            for (int i = 0; i < 64; i++) {
                new File(dir, "own" + i + ".vdat").delete();
            }
        }
    }
}
