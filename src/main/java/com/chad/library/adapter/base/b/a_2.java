package com.chad.library.adapter.base.b;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class a_2 {
    /**
     * Starts at status 1, where all three views are hidden.
     */
    private int a = 1;
    private boolean b_3 = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.a = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return a;
    }

    /**
     * Statuses 2, 3 and 4 each show one view: the loading, load-fail and load-end views in turn.
     * Status 1 hides all three, and any other value leaves their visibility as it was.
     */
    public void convert(BaseViewHolder holder) {
        switch (a){
            case 2:
                a(holder, true);
                b(holder, false);
                c(holder, false);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                break;
            case 3:
                a(holder, false);
                b(holder, true);
                c(holder, false);
                break;
            case 1:
                a(holder, false);
                b(holder, false);
                c(holder, false);
                break;
        }
    }

    private void a(BaseViewHolder holder, boolean visible){
        holder.setGone(getLoadingViewId(), visible);
    }

    private void b(BaseViewHolder holder, boolean visible){
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void c(BaseViewHolder holder, boolean visible){
        // a view id of 0 means this view is not present
        int viewId = getLoadEndViewId();
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public final void setLoadMoreEndGone(boolean loadEndGone) {
        this.b_3 = loadEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        // Always true when getLoadEndViewId() is 0, whatever setLoadMoreEndGone set.
        if (getLoadEndViewId() == 0)
            return true;
        return b_3;
    }

}
