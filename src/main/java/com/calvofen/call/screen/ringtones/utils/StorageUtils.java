/*
 * Chooses a base directory on external storage once, at class initialisation, and derives
 * callFlashDir under it. The primary external directory wins if isWritableDirectory accepts it;
 * otherwise findWritableStorage gathers candidate roots from environment variables and the primary
 * directory's siblings, returning the first acceptable one or else the primary path.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StorageUtils {
    private static final Pattern slashPattern = Pattern.compile("/");
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static fields initialise in textual order, so slashPattern and externalStoragePath must stay
     * above this line: findStoragePath reads externalStoragePath, which would still be null if
     * declared later.
     */
    public static final String defaultStoragePath = findStoragePath();
    public static final String callFlashDir = defaultStoragePath + "/CallFlish";

    public static String findStoragePath() {
        return isWritableDirectory(externalStoragePath) ? externalStoragePath : findWritableStorage();
    }

    /**
     * A directory with no entries fails, as does one whose listing returns null, so an empty but
     * writable mount is rejected.
     */
    public static boolean isWritableDirectory(String path) {
        File file = new File(path);
        return file != null && file.isDirectory() && file.canRead() && file.canWrite() && file.listFiles() != null && file.listFiles().length > 0;
    }

    public static String[] getAllStoragePaths() {
        // The HashSet drops duplicate roots but has no defined order, so which acceptable
        // candidate findWritableStorage returns first is not fixed.
        Set<String> storages = new HashSet<>();
        String external = System.getenv("EXTERNAL_STORAGE");
        String secondary = System.getenv("SECONDARY_STORAGE");
        String emulated = System.getenv("EMULATED_STORAGE_TARGET");
        if (TextUtils.isEmpty(emulated)) {
            if (TextUtils.isEmpty(external)) {
                storages.add("/storage/sdcard0");
            } else {
                storages.add(external);
            }
        } else {
            String path;
            // Before API 17 no subdirectory is appended; from API 17 the last segment of the
            // external directory is used only if it parses as an integer, so a path ending in "/0"
            // yields the emulated target plus "/0".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = "";
            } else {
                String state = Environment.getExternalStorageDirectory().getAbsolutePath();
                String[] folders = slashPattern.split(state);
                String result = folders[folders.length - 1];
                boolean isDigit;
                try {
                    Integer.valueOf(result);
                    isDigit = true;
                } catch (NumberFormatException e) {
                    isDigit = false;
                }
                path = isDigit ? result : "";
            }
            if (TextUtils.isEmpty(path)) {
                storages.add(emulated);
            } else {
                storages.add(emulated + File.separator + path);
            }
        }
        if (!TextUtils.isEmpty(secondary)) {
            String[] paths = secondary.split(File.pathSeparator);
            Collections.addAll(storages, paths);
        }
        File[] files = Environment.getExternalStorageDirectory().getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                storages.add(file.getPath());
            }
        }

        return storages.toArray(new String[storages.size()]);
    }

    public static String findWritableStorage() {
        String[] storagePaths = getAllStoragePaths();
        String[] result = storagePaths;
        int count = storagePaths.length;

        for (int i = 0; i < count; ++i) {
            String path = result[i];
            if (isWritableDirectory(path)) {
                return path;
            }
        }
        // Reached when no candidate passes, so this path may itself fail isWritableDirectory.
        return Environment.getExternalStorageDirectory().getPath();
    }
}
