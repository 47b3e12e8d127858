/*
 * Keeps a static, lazily rebuilt list of downloaded zip entries, one per .zip file in the app's
 * zip directory, sorted newest first by modification time. getZipVideos rescans the directory when
 * the list is empty or marked invalid. Otherwise it drops entries whose file is gone and returns a
 * copy. During a scan, each zip is first handed to PluginManager.getPlugin with its path and then
 * wrapped as a DOWNLOADED entry. A Marker event on the app event bus marks the list invalid.
 */
package com.calvofen.call.screen.ringtones.call.data;

import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.holder.Marker;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.utils.FileUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ZipVideoCacheManager {

    /**
     * Static and shared across instances; a rescan clears and refills this same object.
     */
    private static LinkedList<ScreenLedData> cachedZips = new LinkedList<>();
    /**
     * True before the first scan and after each Marker event; only loadZipVideos sets it back to
     * false.
     */
    public static boolean cacheInvalid = true;

    /**
     * A rescan hands back the shared list itself, the cached path a shallow copy; null comes back
     * if the zip directory cannot be created.
     */
    public List<ScreenLedData> getZipVideos() {
        List<ScreenLedData> list;
        if (cachedZips == null || cachedZips.isEmpty() || cacheInvalid) {
            list = loadZipVideos();
        } else {
            filterInvalidZips();
            list = (List<ScreenLedData>) cachedZips.clone();
        }
        return list;
    }

    /**
     * Each missing entry's save path is compared with the selected screen video. Example: deleting
     * the selected x.zip removes its entry, and after the loop the selection becomes "default".
     */
    private void filterInvalidZips() {
        Iterator<ScreenLedData> iterator = cachedZips.iterator();
        ScreenLedData metaData;
        String selectedScreenVideo = AppConfigManager.getInstance().getConfig()
                .getSelectedScreenVideo("");
        boolean invalidateSelected = false;
        while (iterator.hasNext()) {
            metaData = iterator.next();
            if (!FileUtils.exists(metaData.getSavePath())) {
                iterator.remove();
                if (selectedScreenVideo.equals(metaData.getSavePath())) {
                    invalidateSelected = true;
                    Log.e("VideoCacheManager", "filterInvalidData: current selected video is deleted:" + metaData.getSavePath());
                }
            }
        }
        if (invalidateSelected) {
            AppConfigManager.getInstance().getConfig().setSelectedScreenVideo("default");
        }
    }

    public List<ScreenLedData> loadZipVideos() {
        File dir = new File(AppDirs.zipDir);
        // Only when the directory exists or mkdirs succeeds is the cache cleared and rebuilt; on
        // failure the previous contents and flag are kept.
        if (dir.exists() || dir.mkdirs()) {
            cachedZips.clear();
            String[] fileList = dir.list();
            // A null listing leaves the list empty, and an empty list triggers another scan on the
            // next getZipVideos call.
            if (fileList != null) {
                Observable.fromArray(fileList)
                        .filter(new Predicate<String>() {
                               @Override
                               public boolean test(String fileName) throws Exception {//保留视频文件
                                   return !TextUtils.isEmpty(fileName) && fileName.endsWith(".zip");
                               }
                           }
                        )//保留视频文件
                        .forEach(new Consumer<String>() {
                               @Override
                               public void accept(String fileName) throws Exception { //设置元数据
                                   String videoPath = AppDirs.zipDir + fileName;
                                   PluginManager.getInstance().getPlugin(videoPath);
                                   // Entries carry only the file path; the other arguments are the
                                   // same fixed values for every zip.
                                   cachedZips.add(ScreenLedData.DOWNLOADED(-1, null, null, videoPath, 0));
                               }
                           }
                        );
            }
            cacheInvalid = false;
            Collections.sort(cachedZips, mtimeComparator);
            return cachedZips;
        } else {
            Log.e("VideoCacheManager", "getVideoData: 文件夹创建失败");
        }
        return null;
    }

    // 按修改时间排序，较新的文件在前，不存在的文件排在后面
    private Comparator<ScreenLedData> mtimeComparator = new Comparator<ScreenLedData>() {
        @Override
        public int compare(ScreenLedData metaData1, ScreenLedData metaData2) {
            // Example: mtimes of 200 and 100 give -1, so the 200 zip goes first; equal mtimes, or
            // two missing files, give 0.
            int ret = 0;
            firstFile = new File(metaData1.getSavePath());
            secondFile = new File(metaData2.getSavePath());
            if (firstFile != null && firstFile.exists()) {
                if (secondFile != null && secondFile.exists()) {
                    // Second argument first, so a newer first file yields a negative result and
                    // sorts earlier.
                    ret = Long.compare(secondFile.lastModified(), firstFile.lastModified());
                } else {
                    ret = -1;
                }
            } else if (secondFile != null && secondFile.exists()) {
                ret = 1;
            }

            return ret;
        }
    };

    /**
     * Written by the comparator on each comparison; after a sort they refer to the last two files
     * it compared.
     */
    public File firstFile;
    public File secondFile;

    static {
        // 收到事件后标记缓存失效
        AppApplication.getEventBus().register(new CacheInvalidator());
    }

    /**
     * Public, so that EventBus can call it by reflection.
     */
    public static class CacheInvalidator {
            /**
             * Registered once in the static block; setting the flag defers the rescan to the next
             * getZipVideos call.
             */
            @Subscribe
            public void onEventAsync(Marker marker) {
                cacheInvalid = true;
            }
    }
}
