/*
 * Runs a callback once a RecyclerView stops scrolling: at once if it is already idle, otherwise
 * from a one-shot scroll listener.
 */
package com.calvofen.call.screen.ringtones.main.home;

import android.support.v7.widget.RecyclerView;

public class ScrollIdleHelper {

    public static void runAfterScrollIdle(final RecyclerView recyclerView, final IdleCallback callback) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            callback.onIdle();
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener removes itself before calling back, so the callback runs
                        // once and the listener is not left on the view.
                        recyclerView.removeOnScrollListener(this);
                        callback.onIdle();
                    }
                }
            });
        }
    }

    public interface IdleCallback {
        void onIdle();
    }
}
