/*
 * Tells the list adapter library's load-more footer which layout to inflate and which of its views
 * to show while loading, after a failed load and when no more items remain.
 */
package com.calvofen.call.screen.ringtones.main.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.phone.call.flash.light.R;

public class FooterLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.footer_loading_progressbar;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.footer_tv_load_failed;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.footer_tv_load_end;
    }
}
