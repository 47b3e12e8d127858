/*
 * Each test starts a StoreServer, points the store.base.url system property at it, and reads the
 * server's request log to see what the app asked for. The repository test asks for the module id
 * and then a page, and checks both the parsed fields and the request line. The download test
 * writes a partial temp file and the matching per-segment progress preferences, so DownloadManager
 * finds a half-finished download. It then polls the main looper until a listener reports
 * completion and checks the bytes, the progress values and the Range headers.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.impl.NetworkStoreRepository;
import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.calvofen.stub.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's store repository and download code against the store stand-in: pages follow the
 * module and page asked; a theme zip comes in three ranged segments and an interrupted download
 * resumes where its segments stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = new StoreServer();
        // Set before any request is made and cleared in tearDown, so no later test sees this
        // server's address.
        System.setProperty("store.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("store.base.url");
        // Stopped after the property is cleared, so nothing that reads the property can reach a
        // server that is already closed.
        server.stop();
    }

    @Test
    public void repositoryReadsTheChildModuleAndThePageAsked() {
        NetworkStoreRepository repository = new NetworkStoreRepository();
        // blockingFirst waits for the first emission, so the module lookup is the server's first
        // logged request and the page request is the second.
        int module = repository.getModuleId().blockingFirst();
        assertEquals(104001, module);

        StoreData page = repository.loadPages(module, 2).blockingFirst();
        assertEquals(2, page.getPageId());
        assertEquals(3, page.getPages());
        List<LedStoreData> themes = page.getLedStoreEntities();
        assertEquals(3, themes.size());
        assertEquals(5004, themes.get(0).getMapId());
        assertEquals(server.baseUrl() + "files/t5004.zip", themes.get(0).getVideoUrl());
        assertEquals(server.baseUrl() + "files/p5005.png", themes.get(1).getPreviewUrl());
        assertEquals(server.baseUrl() + "files/144170081090073227400.png", themes.get(1).getSuperscript());
        // Index 1 is the page request because the module lookup came first. The pattern allows an
        // optional slash before the query and pageId anywhere in it. The request line doubles as
        // the failure message.
        assertTrue(server.requests.get(1), server.requests.get(1)
                .matches("GET /launcherzthemestore/rest/store/module/104001/?\\?.*pageId=2.*"));
    }

    @Test
    public void interruptedDownloadRequestsOnlyTheMissingRanges() throws Exception {
        String url = server.baseUrl() + "files/t5005.zip";
        byte[] zip = Files.readAllBytes(new File("stubs/server/store/files/t5005.zip").toPath());
        // The temp file and the preferences file are both named from this name plus a suffix.
        String name = FileUtils.getFileName(PathManager.getZipPath(5005));
        // An earlier run stopped: segment 0 wrote 1000 bytes, segment 1 ended, segment 2 lacks its last byte.
        int third = zip.length / 3;
        // Segment 2 runs from 2*third to the end, so last is its length minus one. For 9000 bytes,
        // third is 3000, segment 2 holds 3000 bytes and last is 2999.
        int last = zip.length - 2 * third - 1;
        new File(AppDirs.zipDir).mkdirs();
        try (RandomAccessFile temp = new RandomAccessFile(new File(AppDirs.zipDir, name + ".temp"), "rw")) {
            // Sizing the file to full length first lets the seek and the writes land at their
            // final offsets.
            temp.setLength(zip.length);
            temp.write(zip, 0, 1000);
            temp.seek(third);
            // Writes third + last bytes starting at offset third: all of segment 1 plus all but
            // the final byte of segment 2, which sits right after it. For 9000 bytes this fills
            // offsets 3000 to 8998 and leaves 8999 empty.
            temp.write(zip, third, third + last);
        }
        // Each thread_progress value is the number of bytes that segment already wrote. commit()
        // writes synchronously, so the values are stored before download() starts.
        PreferencesHelper.getRawPreferences(name + ".download").edit().putLong("fileLength", zip.length)
                .putLong("thread_progress0", 1000).putLong("thread_progress1", third).putLong("thread_progress2", last).commit();

        final List<Float> progress = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Either onRemove or onComplete ends the wait loop below.
        DownloadManager.getInstance().addListener(new DownloadListener() {
            @Override public void onStart(Object tag) { }
            @Override public void onProgress(Object tag, float value) { progress.add(value); }
            @Override public void onRemove(Object tag) { done[0] = true; }
            @Override public void onComplete(Object tag) { done[0] = true; }
        });
        // as PreviewViewModel.startDownload asks for it
        DownloadManager.getInstance().download(new DownloadRequest(url, url, AppDirs.zipDir, name));
        // Polls for up to 20 seconds, draining the main looper each pass so callbacks posted to it
        // can run and set done.
        for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        File target = new File(AppDirs.zipDir, name);
        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        assertFalse(new File(AppDirs.zipDir, name + ".temp").exists());
        // The first progress report already counts the bytes on disk: for 9000 bytes, (1000 + 3000
        // + 2999) / 9000 is about 0.778.
        assertEquals((1000f + third + last) / zip.length, progress.get(0), 0.001f);
        assertEquals(1f, progress.get(progress.size() - 1), 0.001f);
        List<String> ranges = new ArrayList<>();
        for (String request : server.requests) {
            // Strips everything up to the Range header, leaving bytes=a-b. A request without a
            // Range header stays whole.
            ranges.add(request.replaceAll(".* Range: ", ""));
        }
        assertEquals("GET /files/t5005.zip", ranges.get(0));
        assertEquals(3, ranges.size());
        // Only three requests are made: one unranged GET, the rest of segment 0 (bytes=1000-2999
        // for 9000 bytes), and segment 2's single missing byte. Segment 1 is complete, so it makes
        // no request.
        assertTrue(ranges.toString(), ranges.contains("bytes=1000-" + (third - 1)));
        assertTrue(ranges.toString(), ranges.contains("bytes=" + (zip.length - 1) + "-" + (zip.length - 1)));
        assertFalse(DownloadManager.getInstance().isDownloading(url));
    }
}
