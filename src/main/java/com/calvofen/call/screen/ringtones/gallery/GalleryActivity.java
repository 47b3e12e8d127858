/*
 * Shows the videos that VideoLoader returns in a four-column grid and lets the user pick one of
 * them to preview or trim. The list is loaded on an IO thread and handed to VideoGalleryAdapter on
 * the main thread. Taps on grid cells come back through the adapter's listener into
 * toggleSelection. The selected list and each MediaItem's selected flag are kept in step by hand.
 * updateSelection switches the bottom bar (thumbnail, description, trim button, delete and play
 * icons) between its empty look and its selected look.
 */
package com.calvofen.call.screen.ringtones.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.gallery.model.MediaItem;
import com.calvofen.call.screen.ringtones.gallery.video.VideoLoader;
import com.calvofen.call.screen.ringtones.gallery.view.VideoPlayFragment;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.trim.TrimmerActivity;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import lifecycle.rx.scope.android.AndroidScopes;

public class GalleryActivity extends BaseActivity {

    @BindView(R.id.recycler_gallery)
    RecyclerView mRecyclerView;
    @BindView(R.id.state_des)
    TextView mDescribe;
    @BindView(R.id.state_go)
    Button mStartTrim;
    @BindView(R.id.state_select)
    ImageView mSelectedView;
    @BindView(R.id.state_del)
    ImageView mDel;
    @BindView(R.id.iv_gallery_play)
    ImageView mPlay;

    VideoGalleryAdapter adapter;

    VideoLoader videoRepository;

    /**
     * Holds the chosen item. toggleSelection keeps it at zero or one entry, and preview and trim
     * read index 0.
     */
    List<MediaItem> selected = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, GalleryActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        videoRepository = new VideoLoader(AndroidScopes.from(this).provider());
        adapter = new VideoGalleryAdapter(this);
        adapter.setOnItemClickListener(new VideoGalleryAdapter.NoOpOnItemClickListener() {
            @Override
            public void onItemClick(VideoGalleryAdapter.VideoViewHolder holder, MediaItem item) {
                toggleSelection(item);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Loading runs on an IO thread and is tied to this activity's lifecycle through the
        // AndroidScopes transformer. The result is applied on the main thread, because adapter
        // updates must happen there.
        videoRepository.loadVideos()
                .subscribeOn(Schedulers.io())
                .compose(AndroidScopes.from(this).<List<MediaItem>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(List<MediaItem> items) throws Exception {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Tapping the selected item clears it. Tapping another item while one is already chosen only
     * shows a toast. For example, with A selected, tapping B finds size 1 >= 1 and A stays
     * selected. Tapping A again removes it and resets the bar.
     */
    private void toggleSelection(MediaItem item) {
        if (selected.contains(item)) {
            selected.remove(item);
            item.selected = false;
            // The item has already been removed here, so the list is empty and updateSelection
            // skips its own clearing branch; it only resets the views.
            updateSelection(null);
            adapter.notifyDataSetChanged();
        } else {
            if (selected.size() >= 1) {
                ToastUtil.showToast(this, R.string.gallery_cannot_select);
            } else {
                updateSelection(item.path);
                selected.add(item);
                item.selected = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A non-null path switches the bar to its selected look, with the thumbnail loaded
     * center-cropped. A null path restores the empty look.
     */
    private void updateSelection(String path) {
        if (path != null) {
            ImageLoader.with(this)
                    .load(path)
                    .centerCrop()
                    .into(mSelectedView);
            mStartTrim.setTextColor(getResources().getColor(R.color.primary_text_light));
            mStartTrim.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            mDescribe.setText(R.string.gallery_selected);
            mSelectedView.setVisibility(View.VISIBLE);
            mDel.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.VISIBLE);
        } else {
            mStartTrim.setTextColor(getResources().getColor(R.color.grey_text_color));
            mStartTrim.setBackgroundColor(getResources().getColor(R.color.grey_text_bg));
            mSelectedView.setImageResource(R.drawable.video_select_background);
            mDescribe.setText(R.string.gallery_describe);
            mDel.setVisibility(View.INVISIBLE);
            mPlay.setVisibility(View.GONE);
            // This branch is reached with an item still selected when deleteSelected calls in, so
            // the item's flag and the list are cleared here as well.
            if (selected.size() != 0) {
                selected.get(0).selected = false;
                selected.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick
    public void deleteSelected() {
        updateSelection(null);
    }


    /**
     * This relies on one item being selected. The play icon is only made visible, and so
     * clickable, after a selection.
     */
    @OnClick
    public void previewPlay() {
        StatisticsReporter.reportAction("c000_ugc_album_preview");
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container, VideoPlayFragment.newInstance(selected.get(0).path), "VideoPlay")
                .addToBackStack("VideoPlay")
                .commit();
    }

    /**
     * The trim button stays clickable even when greyed out, so the empty check keeps an empty
     * selection from opening the trimmer.
     */
    @OnClick
    public void goTrim() {
        if (selected.size() != 0) {
            startActivity(TrimmerActivity.createIntent(this, selected.get(0).path));
        }
    }
}
