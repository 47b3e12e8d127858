/*
 * Exercises the ImageCache instance through three paths. Memory lookups spill into a soft copy on
 * eviction, and a loader is consulted only on a miss. download saves the file, caches the bitmap
 * under its URL and calls back with that key. Each test uses its own keys so cached entries stay
 * apart. Downloads go to a local MockWebServer and are awaited through a latch.
 */
package com.daltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    private final ImageCache cache = ImageCache.getInstance();

    /** 4 MiB each: two of them overflow the 5 MiB memory cache. */
    private static Bitmap big() {
        // 1024 × 1024 pixels × 4 bytes per ARGB_8888 pixel comes to 4,194,304 bytes, exactly 4
        // MiB.
        return Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void missHitAndEvictionToTheSoftCache() {
        assertNull(cache.getCachedBitmap("first"));
        // An empty key is a plain miss, not an error.
        assertNull(cache.getCachedBitmap(""));

        Bitmap first = big();
        cache.cacheBitmap("first", first);
        assertSame(first, cache.getCachedBitmap("first"));

        // the second evicts the first from memory; the soft copy still answers
        Bitmap second = big();
        cache.cacheBitmap("second", second);
        assertSame(second, cache.getCachedBitmap("second"));
        assertSame(first, cache.getCachedBitmap("first"));

        // Once the bitmap is recycled, the soft copy must count as a miss rather than be returned.
        first.recycle();
        assertNull(cache.getCachedBitmap("first"));
    }

    @Test
    public void loaderRunsOnlyOnAMiss() {
        AtomicInteger loads = new AtomicInteger();
        Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageCache.BitmapLoader loader = path -> {
            loads.incrementAndGet();
            return small;
        };
        assertSame(small, cache.loadBitmapWithLoader("loaded", "/any", loader));
        // The second call finds the bitmap already cached under "loaded", so the loader count
        // stays at 1.
        assertSame(small, cache.loadBitmapWithLoader("loaded", "/any", loader));
        assertEquals(1, loads.get());
    }

    @Test
    public void downloadSavesCachesAndCallsBack() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The body is real PNG bytes, so the saved download can be decoded back into a red bitmap.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            // Responses are served in queue order: the first request gets the PNG and the second
            // gets a 404.
            server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

            String url = server.url("/red.png").toString();
            File saved = new File(dir, "img/red.png");
            Bitmap bitmap = download(url, saved);
            assertEquals(Color.RED, bitmap.getPixel(3, 3));
            assertTrue(saved.length() > 0);
            assertSame(bitmap, cache.getCachedBitmap(url));

            String missing = server.url("/missing.png").toString();
            File notSaved = new File(dir, "img/missing.png");
            // A 404 must give a null bitmap to the callback and leave no file behind.
            assertNull(download(missing, notSaved));
            assertFalse(notSaved.exists());
        }
    }

    private Bitmap download(String url, File to) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        // The callback may arrive on another thread, so the result passes through an
        // AtomicReference and the latch. An assertEquals that fails on such a thread never reaches
        // JUnit and shows up only as the latch timing out.
        cache.download(RuntimeEnvironment.getApplication(), url, to.getPath(), true, (bitmap, key) -> {
            assertEquals(url, key);
            result.set(bitmap);
            done.countDown();
        }, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }
}
