/*
 * Connects GalleryActivity's view fields to the views in the given source tree. It routes clicks
 * on the trim button, the delete icon and the play icon to goTrim, deleteSelected and previewPlay.
 * Each lookup throws an exception naming the field if the id is missing or the view has the wrong
 * type. The three clickable views are kept so unbind can detach their listeners. unbind nulls
 * every bound field and may run only once.
 */
package com.calvofen.call.screen.ringtones.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity target;

    private View trimView;
    private View deleteView;
    private View playView;

    public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_gallery, "field 'mRecyclerView'", RecyclerView.class);
        target.mDescribe = Utils.findRequiredViewAsType(source, R.id.state_des, "field 'mDescribe'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.state_go, "field 'mStartTrim' and method 'goTrim'");
        target.mStartTrim = Utils.castView(view, R.id.state_go, "field 'mStartTrim'", Button.class);
        trimView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap does not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goTrim();
            }
        });
        target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.state_select, "field 'mSelectedView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.state_del, "field 'mDel' and method 'deleteSelected'");
        target.mDel = Utils.castView(view, R.id.state_del, "field 'mDel'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_gallery_play, "field 'mPlay' and method 'previewPlay'");
        target.mPlay = Utils.castView(view, R.id.iv_gallery_play, "field 'mPlay'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previewPlay();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mDescribe = null;
        target.mStartTrim = null;
        target.mSelectedView = null;
        target.mDel = null;
        target.mPlay = null;

        // Detaching the listeners drops their references to the activity, which they reach through
        // target.
        trimView.setOnClickListener(null);
        trimView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        playView.setOnClickListener(null);
        playView = null;
    }
}
