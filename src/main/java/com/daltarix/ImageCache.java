/*
 * Caches bitmaps in two tiers: a byte-sized LruCache, whose evicted entries move into a map of
 * soft references. Both tiers are keyed by the string hash code of the caller's key. Lookups try
 * the LRU first, then the soft map. Loads fall back to decoding a file or calling a
 * caller-supplied loader, and they store what they get. download fetches bytes through HttpClient,
 * then decodes, optionally transforms, writes to disk and caches the bitmap, and reports to
 * ResultCallback synchronously inside the HTTP callback.
 */
package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import com.cpcphone.abtestcenter.util.FileUtils;
import com.cpcphone.abtestcenter.util.HttpClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageCache{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ImageCache instance;

    private BoundedQueue keyQueue = new BoundedQueue(3);

    /**
     * Capacity and usage are counted in bytes through sizeOfBitmap, not in entries.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Gains entries only when the LRU evicts one, and the garbage collector may clear the
     * referents.
     */
    private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

    private ImageCache(int size) {
        super();
        // getInstance passes -1, so the cache gets the floor of 5 * 1024 * 1024 = 5242880 bytes.
        size = Math.max(size, 5 * 1024 * 1024);
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                moveToSoftCache(evicted, key, oldValue, newValue);
            }

            protected void moveToSoftCache(boolean evicted, String key,
                                           Bitmap oldValue, Bitmap newValue) {
                // Only true evictions are kept; a put that replaces a key or an explicit remove
                // reports evicted as false, and the old bitmap is dropped.
                if (evicted) {
                    softCache.put(key, new SoftReference<Bitmap>(oldValue));
                }
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // Byte count of the pixel data, e.g. a 100x100 ARGB_8888 bitmap has 400 bytes per
                // row, giving 400 * 100 = 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache(-1);
        }
        return instance;
    }

    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(key)) {
            bitmap = memoryCache.get(hashKey(key));
            // A recycled bitmap counts as a miss, and a soft-cache hit is returned without being
            // put back into the LRU.
            if (bitmap == null || bitmap.isRecycled()) {
                SoftReference<Bitmap> softRef = softCache.get(hashKey(key));
                if (softRef != null) {
                    bitmap = softRef.get();
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = null;
                    }
                }
            }
        }
        // Null for a null or empty key, a miss in both tiers, or a cleared or recycled soft entry.
        return bitmap;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // Null or recycled bitmaps and empty keys are ignored, so callers may pass a failed decode
        // result straight in.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(key))
                memoryCache.put(hashKey(key), bitmap);
        }
    }

    public Bitmap decodeFile(String key, String path, boolean cached)
            throws OutOfMemoryError {
        Bitmap bitmap = null;
        try {
            // A null result for an unreadable file is passed to cacheBitmap, which ignores it.
            bitmap = BitmapFactory.decodeFile(path);
            if (cached) {
                cacheBitmap(key, bitmap);
            }
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError reaches the caller, while other exceptions are printed and give a
            // null result.
            throw error;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    public void saveBitmap(String url, String fullFilePath, Bitmap bitmap,
                           byte[] data, boolean cache) {
        if (bitmap != null) {
            boolean savedFile = false;
            // nine-patch images are written from the raw bytes to keep their chunk
            byte[] trunk = bitmap.getNinePatchChunk();
            if (trunk != null && trunk.length > 0) {
                savedFile = FileUtils.saveBytes(data, fullFilePath);
            } else {
                savedFile = FileUtils.saveBitmap(bitmap, fullFilePath,
                        Bitmap.CompressFormat.PNG);
            }
            // Removes whatever a failed write left at the path, yet the bitmap below is still
            // cached.
            if (!savedFile) {
                FileUtils.deleteFile(fullFilePath);
            }
            if (cache) {
                cacheBitmap(url, bitmap);
            }
        }
    }

    /**
     * Carries a bitmap and its key to the callback; run does nothing when the callback is null.
     */
    public static class ResultTask implements Runnable {

        private String key;
        private Bitmap bitmap;
        private ResultCallback callback;

        public ResultTask(String path, Bitmap bitmap, ResultCallback callback) {
            this.key = path;
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onBitmapLoaded(bitmap, key);
            }
        }
    }

    private void runTask(ResultTask task) {
        // Runs on the calling thread rather than being posted to another one.
        task.run();
    }

    public void download(final Context context, final String url,
                         final String toFullPath, final boolean cache,
                         final ResultCallback callback, final BitmapTransform t) {
        HttpClient.request(url,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        // The callback gets a null bitmap together with the url.
                        runTask(new ResultTask(url, null, callback));
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            byte[] bytes = response.body().bytes();
                            // Null when the bytes are not a decodable image; saveBitmap then does
                            // nothing and the callback receives null.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bitmap != null && t != null) {
                                // Applied before saving, so the PNG on disk holds the transformed
                                // bitmap.
                                bitmap = t.transform(bitmap);
                            }
                            saveBitmap(url, toFullPath, bitmap, bytes, cache);
                            runTask(new ResultTask(url, bitmap, callback));
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                    }

                });
    }


    public Bitmap loadBitmap(String cacheUrl, String filePath) {
        return loadBitmapWithLoader(cacheUrl, filePath, null);
    }

    /**
     * Loader failures are printed and leave bitmap null, which cacheBitmap ignores; without a
     * loader, decodeFile caches on success and lets OutOfMemoryError through.
     */
    public Bitmap loadBitmapWithLoader(String cacheUrl, String filePath, BitmapLoader loader) {
        Bitmap bitmap = getCachedBitmap(cacheUrl);

        if (bitmap == null){

            if (loader != null){
                try {
                    bitmap = loader.load(filePath);
                } catch (Throwable t){
                    t.printStackTrace();
                }

                cacheBitmap(cacheUrl, bitmap);
            } else {
                bitmap = decodeFile(cacheUrl, filePath, true);
            }
        }

        return bitmap;
    }

    private String hashKey(String key) {
        // Keys with equal hashCode values share one entry in both tiers.
        return String.valueOf(key.hashCode());
    }

    public interface BitmapTransform{
        Bitmap transform(Bitmap b);
    }
    public interface ResultCallback {
        public void onBitmapLoaded(Bitmap bitmap, String url);
    }

    public interface BitmapLoader{
        public Bitmap load(String filePath);
    }

}
