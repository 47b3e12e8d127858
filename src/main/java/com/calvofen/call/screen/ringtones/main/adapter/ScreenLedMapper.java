/*
 * Turns a stored LED entry into list data, marking it downloaded when its zip already exists on
 * disk and deriving a small type number from its superscript image.
 */
package com.calvofen.call.screen.ringtones.main.adapter;

import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.utils.FileUtils;

public class ScreenLedMapper {
    public ScreenLedData toLedData(LedStoreData data) {
        // The zip path depends only on the map id; when the file exists, that path is kept on the
        // result.
        String path = PathManager.getZipPath(data.getMapId());
        boolean exist = FileUtils.exists(path);
        if (exist) {
            return ScreenLedData.DOWNLOADED(data.getMapId(),
                    data.getPreviewUrl(), data.getVideoUrl(), path, resolveLedType(data.getSuperscript()));
        } else {
            return ScreenLedData.UNDOWNLOAD(data.getMapId()
                    , data.getPreviewUrl(), data.getVideoUrl(), resolveLedType(data.getSuperscript()));
        }
    }

    private int resolveLedType(String superscript) {
        // Null or empty gives 0; otherwise the two image names are checked in order, giving 2 or
        // 1, and anything else gives 0.
        if (TextUtils.isEmpty(superscript)) {
            return 0;
        } else if (superscript.contains("144170079149267705837.png")) {
            return 2;
        } else if (superscript.contains("144170081090073227400.png")) {
            return 1;
        }
        return 0;
    }
}
