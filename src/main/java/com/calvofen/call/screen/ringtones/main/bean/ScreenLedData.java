/*
 * Serializable feed entry for one LED screen video, with item type 1. mType selects its kind: a
 * bundled preview and video resource pair, a remote video that is downloaded or not yet
 * downloaded, or a local video file. Each static factory sets only the fields its kind uses and
 * leaves the rest at their defaults: mappId -1, tag 0, resource ids 0 and strings null. equals and
 * hashCode cover all eight fields, so two entries match only when every field matches.
 */
package com.calvofen.call.screen.ringtones.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ScreenLedData implements MultiItemEntity, Serializable {

    /**
     * Possible values of mType. Each factory sets exactly one of them.
     */
    public static final int LOCAL = 0;
    public static final int DOWNLOADED = 1;
    public static final int UN_DOWNLOADED = 2;
    public static final int LOCAL_VIDEO = 3;

    // 数据类型 ：LOCAL, DOWNLOADED, UN_DOWNLOADED, LOCAL_VIDEO
    private int mType;
    // 映射Id
    private long mMappId = -1L;
    // 标签
    private int mTag = 0;

    // LOCAL类型数据：使用本地预览 和 视频的资源id
    private int mLocalPreviewResId;
    private int mLocalVideoResId;
    
    /**
     * 远程图片地址, 用于加载预览图
     */
    private String mPreviewUrl;

    /**
     * 远程视频地址, 用于下载
     */
    private String mDownloadUrl;

    /**
     * 本地视频地址, 用于播放
     */
    private String mSavePath;

    @Override
    public int getItemType() {
       // This is always 1 whatever mType is, so all four kinds share one list view type. The ad
       // entries use 2 to 6.
       return 1;
    }

    /**
     * Bundled kind: mappId stays -1, tag stays 0, and both URLs and the save path stay null.
     */
    public static ScreenLedData LOCAL(int localPreviewResId, int localVideoResId) {
        ScreenLedData data = new ScreenLedData();
        data.setType(LOCAL);
        data.setLocalPreviewResId(localPreviewResId);
        data.setLocalVideoResId(localVideoResId);
        return data;
    }

    /**
     * Local video kind: mappId is fixed at 999 for every such entry. Two of these entries are
     * therefore equal exactly when their save paths are equal.
     */
    public static ScreenLedData LOCAL_VIDEO(String savePath) {
        ScreenLedData data = new ScreenLedData();
        data.setType(LOCAL_VIDEO);
        data.setMappId(999L);
        data.setSavePath(savePath);

        return data;
    }

    /**
     * Remote kind with no local file: the save path stays null and both resource ids stay 0.
     */
    public static ScreenLedData UNDOWNLOAD(long mappId, String previewUrl, String videoUrl, int tag) {
        ScreenLedData data = new ScreenLedData();
        data.setType(UN_DOWNLOADED);
        data.setMappId(mappId);
        data.setPreviewUrl(previewUrl);
        data.setDownloadUrl(videoUrl);
        data.setTag(tag);
        return data;
    }

    /**
     * Like UNDOWNLOAD, but it also sets mSavePath to the local path. The remote URL is still kept
     * in mDownloadUrl.
     */
    public static ScreenLedData DOWNLOADED(long mappId, String previewUrl, String videoUrl, String localUrl, int tag) {
        ScreenLedData data = new ScreenLedData();
        data.setType(DOWNLOADED);
        data.setMappId(mappId);
        data.setPreviewUrl(previewUrl);
        data.setSavePath(localUrl);
        data.setDownloadUrl(videoUrl);
        data.setTag(tag);
        return data;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getMappId() {
        return mMappId;
    }

    public void setMappId(long mappId) {
        this.mMappId = mappId;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    public int getLocalPreviewResId() {
        return mLocalPreviewResId;
    }

    public void setLocalPreviewResId(int localPreviewResId) {
        this.mLocalPreviewResId = localPreviewResId;
    }

    public int getLocalVideoResId() {
        return mLocalVideoResId;
    }

    public void setLocalVideoResId(int localVideoResId) {
        this.mLocalVideoResId = localVideoResId;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.mPreviewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // ScreenLedData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ScreenLedData data = (ScreenLedData) o;

        if (mType != data.mType) {
            return false;
        }
        if (mMappId != data.mMappId) {
            return false;
        }
        if (mTag != data.mTag) {
            return false;
        }
        if (mLocalPreviewResId != data.mLocalPreviewResId) {
            return false;
        }
        if (mLocalVideoResId != data.mLocalVideoResId) {
            return false;
        }
        // The comparison is null-safe: two nulls match, but a null never matches a non-null.
        if (mPreviewUrl != null ? !mPreviewUrl.equals(data.mPreviewUrl) : data.mPreviewUrl != null) {
            return false;
        }
        if (mDownloadUrl != null ? !mDownloadUrl.equals(data.mDownloadUrl) : data.mDownloadUrl != null) {
            return false;
        }
        return mSavePath != null ? mSavePath.equals(data.mSavePath) : data.mSavePath == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, using multiplier 31, so equal entries always get
        // equal hashes.
        int result = mType;
        // The long is folded into an int by XORing its two halves. For example, the default -1L
        // gives (int)(0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF) = 0.
        result = 31 * result + (int) (mMappId ^ (mMappId >>> 32));
        result = 31 * result + mTag;
        result = 31 * result + mLocalPreviewResId;
        result = 31 * result + mLocalVideoResId;
        result = 31 * result + (mPreviewUrl != null ? mPreviewUrl.hashCode() : 0);
        result = 31 * result + (mDownloadUrl != null ? mDownloadUrl.hashCode() : 0);
        result = 31 * result + (mSavePath != null ? mSavePath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScreenLedData{" + "mType=" + mType + ", mMappId=" + mMappId + ", mTag=" + mTag + ", mLocalPreviewResId=" + mLocalPreviewResId + ", mLocalVideoResId="
                + mLocalVideoResId + ", mPreviewUrl='" + mPreviewUrl + '\'' + ", mDownloadUrl='" + mDownloadUrl + '\'' + ", mSavePath='" + mSavePath + '\'' + '}';
    }
}
