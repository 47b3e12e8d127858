package com.calvofen.call.screen.ringtones.common.storage;

import com.calvofen.call.screen.ringtones.utils.StorageUtils;

import java.io.File;

/**
 * The app's folders under its storage root. Each path ends with a separator, so a file name can
 * be appended directly.
 */
public class AppDirs {
    /**
     * The user's own recorded and trimmed videos (.vdat).
     */
    public static final String videoDir = StorageUtils.callFlashDir + File.separator + "video" + File.separator;
    /**
     * Downloaded theme zips.
     */
    public static final String zipDir = StorageUtils.callFlashDir + File.separator + "zip" + File.separator;
}
