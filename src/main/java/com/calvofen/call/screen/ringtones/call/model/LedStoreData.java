/*
 * Gson entity for one item in the store's LED resource list, with read-only accessors for the
 * JSON-mapped fields.
 */
package com.calvofen.call.screen.ringtones.call.model;

import com.google.gson.annotations.SerializedName;

/**
 * 闪光灯商店资源列表项对应的数据实体
 */

public class LedStoreData {
    @SerializedName("mapid")
    public long mMapId;         //资源id
    @SerializedName("preview")
    public String mPreviewUrl;  //预览地址
    @SerializedName("downurl")
    public String mVideoUrl;    //视频地址

    public String mSuperscript; //角标

    public long getMapId() {
        return mMapId;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getSuperscript() {
        return mSuperscript;
    }

    public void setSuperscript(String superscript) {
        mSuperscript = superscript;
    }

    @Override
    public String toString() {
        return "LedStoreData{" +
                "mMapId=" + mMapId +
                ", mPreviewUrl='" + mPreviewUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mSuperscript='" + mSuperscript + '\'' +
                '}';
    }
}
