/*
 * Base for a list footer that shows one of three states, loading, load failed and load end, by
 * toggling views in a BaseViewHolder according to an int status. Subclasses supply the layout id
 * and the three view ids, and convert applies whatever status was last set. The end view is
 * optional: an id of 0 skips it and makes isLoadEndMoreGone report true.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    /**
     * Starts at status 1, where all three views are hidden.
     */
    private int loadMoreStatus = 1;
    /**
     * Only read through isLoadEndMoreGone, and only when the end view id is non-zero.
     */
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        // Any int is stored without a check. A value outside 1 to 4 makes convert leave every view
        // as it was.
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Statuses 2, 3 and 4 each show one view: the loading, load-fail and load-end views in turn.
     * Status 1 hides all three, and any other value leaves their visibility as it was.
     */
    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus){
            case 2:
                visibleLoading(holder, true);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
            case 4:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, true);
                break;
            case 3:
                visibleLoading(holder, false);
                visibleLoadFail(holder, true);
                visibleLoadEnd(holder, false);
                break;
            case 1:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
        }
    }

    private void visibleLoading(BaseViewHolder holder, boolean visible){
        // Unlike the end view, the loading and load-fail ids are passed on without a zero check,
        // so subclasses must return real ids for both.
        holder.setGone(getLoadingViewId(), visible);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible){
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean visible){
        // a view id of 0 means this view is not present
        int viewId = getLoadEndViewId();
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }

    /**
     * These ids are queried on every convert and isLoadEndMoreGone call rather than cached.
     */
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /**
     * final, so subclasses cannot change how the end-gone flag is stored.
     */
    public final void setLoadMoreEndGone(boolean loadEndGone) {
        this.loadMoreEndGone = loadEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        // Always true when getLoadEndViewId() is 0, whatever setLoadMoreEndGone set.
        if (getLoadEndViewId() == 0)
            return true;
        return loadMoreEndGone;
    }

}
