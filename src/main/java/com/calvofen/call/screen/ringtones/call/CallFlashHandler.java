package com.calvofen.call.screen.ringtones.call;

import android.content.Context;

/**
 * 来电闪光灯管理接口
 */

public interface CallFlashHandler {

    /**
     * 来电开始
     *
     * @param number  来电号码
     */
    void onCallStarted(Context context, String number);

    /**
     * 来电结束
     */
    void onCallEnded(Context context);

    /**
     * 来电取消
     */
    void onCallCancelled(Context context);
}
