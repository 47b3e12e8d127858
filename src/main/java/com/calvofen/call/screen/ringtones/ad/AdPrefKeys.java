/*
 * Names the SharedPreferences file and the keys that store one placement's ad frequency records,
 * one getter each.
 */
package com.calvofen.call.screen.ringtones.ad;

/**
 * 广告频率记录在 SharedPreferences 里使用的文件名和键名
 */
public interface AdPrefKeys {

    String getPrefsName();

    /**
     * 上次广告填充（加载成功）的时间
     */
    String getLoadSuccessTimeKey();

    String getLoadTimeKey();

    String getShowTimeKey();

    String getShowTimesTodayKey();

    String getShowTimesDateKey();
}
