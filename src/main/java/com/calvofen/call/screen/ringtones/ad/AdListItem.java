package com.calvofen.call.screen.ringtones.ad;

import android.graphics.Bitmap;

/**
 * 列表里的广告项
 */
public interface AdListItem {
    /**
     * 获取目标广告数据在整个广告数据里的位置
     */
    int getPosition();

    /**
     * 获取数量
     */
    int getCount();

    /**
     * 获取广告图标
     */
    Bitmap getIcon();

    /**
     * 获取广告封面
     */
    Bitmap getCover();

    /**
     * 获取广告标题
     */
    String getTitle();

    /**
     * 获取广告封装
     */
    AdHolder getHolder();

    /**
     * 获取广告类型
     */
    int getAdType();

    /**
     * 请求刷新数据
     */
    void refresh();
}
