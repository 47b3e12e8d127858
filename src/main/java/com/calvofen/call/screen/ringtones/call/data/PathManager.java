/*
 * Maps a ScreenLedData entry or a store id to the string that identifies its video, and maps that
 * string back to a raw resource. getVideoPath chooses by type code: 0 gives a resource name, 1 and
 * 3 give the save path, and 2 gives a zip path derived from the entry's id.
 */
package com.calvofen.call.screen.ringtones.call.data;

import android.util.Log;

import com.calvofen.call.screen.ringtones.common.storage.AppDirs;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.utils.HashUtils;
import com.phone.call.flash.light.R;

public class PathManager {

    public static String getZipPath(long id) {
        // The id's decimal string is hashed, so the same id always gives the same zip file name.
        String fileName = HashUtils.hash(String.valueOf(id));
        return AppDirs.zipDir + fileName + ".zip";
    }

    public static String getVideoPath(ScreenLedData data) {
        String videoID = null;
        switch (data.getType()) {
            case 0:
                videoID = getVideoTypeName(data.getLocalVideoResId());
                break;
            case 1:
            case 3:
                videoID = data.getSavePath();
                break;
            case 2:
                videoID = getZipPath(data.getMappId());
                break;
            // Any other type code is logged and null is returned.
            default:
                Log.e("PathManager", "No video id with type of :" + data.getType());
                break;
        }
        return videoID;
    }

    public static String getVideoTypeName(int resId) {
        String typeName = null;
        // Every resource id, video_heart included, yields "default".
        switch (resId) {
            case R.raw.video_heart:
            default:
                typeName = "default";
                break;
        }
        return typeName;
    }

    public static int getRawResourceId(String videoId) {
        int resId;
        switch (videoId) {
            case "new":
                resId = -1;
                break;
            case "default":
            default:
                resId = R.raw.video_heart;
                break;
        }
        return resId;
    }
}
