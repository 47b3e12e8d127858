/*
 * Glide data fetcher that decodes a drawable from plugin Resources, re-encodes it as PNG in memory
 * and hands Glide a stream over those bytes.
 */
package com.calvofen.call.screen.ringtones.plugin.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.calvofen.call.screen.ringtones.utils.TimingLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginResourceFetcher implements DataFetcher<InputStream> {

    private Resources resources;
    private int resId;
    private InputStream stream;
    private Bitmap bitmap;

    public PluginResourceFetcher(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        TimingLog.start("PluginResourceFetcher");
        if (bitmap == null) {
            try {
                // decodeResource returns null for a resource it cannot decode, which makes
                // compress throw. That exception, like any other here, is caught and reported
                // through onLoadFailed.
                bitmap = BitmapFactory.decodeResource(resources, resId);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the bytes
                // produced.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                stream = new ByteArrayInputStream(out.toByteArray());
            } catch (Exception e) {
                // Level 3 is Log.DEBUG, so the detailed message is written only when debug logging
                // is enabled for this tag.
                if (Log.isLoggable("PluginResourceFetcher", 3)) {
                    Log.d("PluginResourceFetcher", "Failed to load data from plugin resource ", e);
                }
                callback.onLoadFailed(e);
                return;
            }
        }
        callback.onDataReady(stream);
    }

    @Override
    public void cleanup() {
        // Releases the decoded bitmap and the stream once Glide is done. bitmap is reset to null
        // so a later loadData decodes again.
        BitmapBlurUtils.recycle(bitmap);
        bitmap = null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
