/*
 * Connects VideoPlayFragment's view fields to views found in the given source view and routes
 * clicks on the play and close buttons to onViewClicked; unbind undoes both and may run only once.
 */
package com.calvofen.call.screen.ringtones.gallery.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class VideoPlayFragment_ViewBinding implements Unbinder {
    private VideoPlayFragment target;

    /**
     * The clicked views are kept here only so unbind can remove their listeners.
     */
    private View ivVideoPlayView;

    private View ivVideoCloseView;


    public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
        this.target = target;

        View view;
        target.mVvPreview = Utils.findRequiredViewAsType(source, R.id.vv_preview, "field 'mVvPreview'", VideoView.class);
        // findRequiredView fails with the quoted description if the id is missing, so the layout
        // must contain all four ids.
        view = Utils.findRequiredView(source, R.id.iv_video_play, "field 'mIvVideoPlay' and method 'onViewClicked'");
        target.mIvVideoPlay = Utils.castView(view, R.id.iv_video_play, "field 'mIvVideoPlay'", ImageView.class);
        ivVideoPlayView = view;
        // The debouncing listener drops clicks that arrive before the previous click's re-enable
        // has run on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mFlVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'mFlVideoContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_video_close, "method 'onViewClicked'");
        ivVideoCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayFragment target = this.target;
        // A second call finds target null and throws, which makes the binding single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVvPreview = null;
        target.mIvVideoPlay = null;
        target.mFlVideoContainer = null;

        ivVideoPlayView.setOnClickListener(null);
        ivVideoPlayView = null;
        ivVideoCloseView.setOnClickListener(null);
        ivVideoCloseView = null;
    }
}
