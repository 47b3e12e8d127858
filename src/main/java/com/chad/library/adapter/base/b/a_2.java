package com.chad.library.adapter.base.b;

import com.chad.library.adapter.base.c_2;

public abstract class a_2 {
    /**
     * Starts at status 1, where all three views are hidden.
     */
    private int a = 1;
    private boolean b_3 = false;

    public void a(int loadMoreStatus) {
        this.a = loadMoreStatus;
    }

    public int a() {
        return a;
    }

    /**
     * Statuses 2, 3 and 4 each show one view: d(), e() and f() in turn. Status 1 hides all three,
     * and any other value leaves their visibility as it was.
     */
    public void a(c_2 holder) {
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

    private void a(c_2 holder, boolean visible){
        holder.b(d(), visible);
    }

    private void b(c_2 holder, boolean visible){
        holder.b(e(), visible);
    }

    private void c(c_2 holder, boolean visible){
        // a view id of 0 means this view is not present
        int viewId = f();
        if (viewId != 0) {
            holder.b(viewId, visible);
        }
    }

    public abstract int c();

    protected abstract int d();

    protected abstract int e();

    protected abstract int f();

    public final void a(boolean loadEndGone) {
        this.b_3 = loadEndGone;
    }

    public final boolean b() {
        // Always true when f() is 0, whatever a(boolean) set.
        if (f() == 0)
            return true;
        return b_3;
    }

}
