/*
 * Holds one page of store results: the page count, current page, page size, module id and the LED
 * entries on that page.
 */
package com.calvofen.call.screen.ringtones.call.model;

import java.util.List;

public class StoreData {
    private int mPages;    // 页数
    private int mPageId;     //当前页数
    private int mPageSize;
    private int mModuleId;

    /**
     * Null until setLedStoreEntities is called; toString prints it by calling each entry's own
     * toString.
     */
    private List<LedStoreData> mLedStoreEntities;

    public int getPages() {
        return mPages;
    }

    public void setPages(int pages) {
        mPages = pages;
    }

    public int getPageId() {
        return mPageId;
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    /**
     * Page size and module id have setters but no getters here, so they are read back only through
     * toString.
     */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public List<LedStoreData> getLedStoreEntities() {
        return mLedStoreEntities;
    }

    public void setLedStoreEntities(List<LedStoreData> ledStoreEntities) {
        mLedStoreEntities = ledStoreEntities;
    }

    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    @Override
    public String toString() {
        return "StoreData{" +
                "mPages=" + mPages +
                ", mPageId=" + mPageId +
                ", mPageSize=" + mPageSize +
                ", mModuleId=" + mModuleId +
                ", mLedStoreEntities=" + mLedStoreEntities +
                '}';
    }
}
