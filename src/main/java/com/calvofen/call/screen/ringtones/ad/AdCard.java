package com.calvofen.call.screen.ringtones.ad;

import android.graphics.Bitmap;

/**
 * A displayable ad. getHolder() returns null until the ad is ready, and getIcon() and getTitle()
 * may return null.
 */
public interface AdCard {

    /**
     * 返回广告类型
     */
    int getAdType();

    /**
     * 返回用于统计的投放展示的广告状态信息
     *
     * @return 实例
     */
    AdFrequencyState getFrequencyState();

    /**
     * 返回广告的holder
     * 如果返回 null，则广告未就绪
     *
     * @return 实例或者null
     */
    AdHolder getHolder();

    /**
     * 返回广告的icon，可无
     *
     * @return 实例或可能为null
     */
    Bitmap getIcon();

    /**
     * 返回广告的推广封面图
     *
     * @return 实例
     */
    Bitmap getCover();

    /**
     * 返回广告的标题说明
     *
     * @return 实例或者null
     */
    String getTitle();

    /**
     * 广告是否被填充好广告内容
     *
     * @return true为已填充好广告
     */
    boolean isReady();

    /**
     * 曝光广告
     */
    void show();

    /**
     * 广告是否已展示
     */
    boolean isShown();

    /**
     * 回收广告
     */
    void recycle();
}
