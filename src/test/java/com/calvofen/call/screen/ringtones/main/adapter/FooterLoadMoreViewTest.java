package com.calvofen.call.screen.ringtones.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.phone.call.flash.light.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The list's load-more footer (item_load_more through FooterLoadMoreView) as the grid uses it:
 * reaching the end asks for the next page once, a failed page shows the retry text and a tap asks
 * again, and the last page shows the end text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FooterLoadMoreViewTest {

    @Test
    public void footerFollowsLoadMoreStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 2000));
        activity.setContentView(root);

        final int[] requests = {0};
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_load_more, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
            }
        };
        adapter.bindToRecyclerView(list);
        adapter.setLoadMoreView(new FooterLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests[0]++;
            }
        }, list);
        layout(list);
        assertEquals(1, requests[0]);
        assertEquals(3, adapter.getItemCount());

        View footer = list.getChildAt(2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_loading_progressbar).getVisibility());

        adapter.loadMoreFail();
        layout(list);
        footer = list.getChildAt(2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_tv_load_failed).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.footer_loading_progressbar).getVisibility());

        footer.performClick();
        layout(list);
        assertEquals(2, requests[0]);

        adapter.loadMoreEnd(false);
        layout(list);
        footer = list.getChildAt(2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_tv_load_end).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.footer_tv_load_failed).getVisibility());
        assertEquals(2, requests[0]);
    }

    private static void layout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ShadowLooper.idleMainLooper();
    }
}
