/*
 * Connects PreviewActivity's view fields to views found under the given root and routes clicks on
 * the back and delete views to back() and onViewClicked(); unbind undoes both steps. The two
 * clickable views are kept in fields so their listeners can be removed later, and the other views
 * are only looked up and cast to the field's declared type.
 */
package com.calvofen.call.screen.ringtones.preview.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.preview.PreviewRefresh;
import com.calvofen.call.screen.ringtones.preview.widget.FrameProgress;
import com.calvofen.call.screen.ringtones.widget.DownloadProgressButton;
import com.phone.call.flash.light.R;

public class PreviewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private PreviewActivity target;

    private View viewPreviewBack;

    private View viewPreviewLocalDelete;

    public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description names the field and
        // method in the error message.
        view = Utils.findRequiredView(source, R.id.preview_back, "field 'mBack' and method 'back'");
        target.mBack = Utils.castView(view, R.id.preview_back, "field 'mBack'", ImageView.class);
        viewPreviewBack = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so one rapid
        // double tap runs back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.preview_local_delete, "field 'mDelete' and method 'onViewClicked'");
        target.mDelete = Utils.castView(view,R.id.preview_local_delete,
                "field 'mDelete'", ImageView.class);
        viewPreviewLocalDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // The remaining fields need only a lookup and a cast, with no listeners.
        target.mMusicSwitch = Utils.findRequiredViewAsType(source,
                R.id.preview_music_switch, "field 'mMusicSwitch'", ImageView.class);
        target.mAnimRoot = Utils.findRequiredViewAsType(source,
                R.id.anim_root, "field 'mAnimRoot'", RelativeLayout.class);
        target.mContactsInfo = Utils.findRequiredViewAsType(source,
                R.id.incall_info_root, "field 'mContactsInfo'", RelativeLayout.class);
        target.mPreviewExStub = Utils.findRequiredViewAsType(source,
                R.id.preview_led_view, "field 'mPreviewExStub'", ViewStub.class);
        target.mPreviewStub = Utils.findRequiredViewAsType(source,
                R.id.preview_led_texture, "field 'mPreviewStub'", ViewStub.class);
        target.mPreviewIv = Utils.findRequiredViewAsType(source,
                R.id.preview_iv, "field 'mPreviewIv'", ImageView.class);
        target.mPreviewRefresh = Utils.findRequiredViewAsType(source,
                R.id.preview_error, "field 'mPreviewRefresh'", PreviewRefresh.class);
        target.mDownloadButton = Utils.findRequiredViewAsType(source,
                R.id.preview_btn_download, "field 'mDownloadButton'", DownloadProgressButton.class);
        target.mInCallBtnAnswer = Utils.findRequiredViewAsType(source,
                R.id.in_call_btn_answer, "field 'mInCallBtnAnswer'", ImageView.class);
        target.mFrameProgress = Utils.findRequiredViewAsType(source,
                R.id.upload_anim, "field 'mFrameProgress'", FrameProgress.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        // A second unbind throws. The target reference is dropped first, then every bound field on
        // the activity is set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mDelete = null;
        target.mMusicSwitch = null;
        target.mAnimRoot = null;
        target.mContactsInfo = null;
        target.mPreviewExStub = null;
        target.mPreviewStub = null;
        target.mPreviewIv = null;
        target.mPreviewRefresh = null;
        target.mDownloadButton = null;
        target.mInCallBtnAnswer = null;
        target.mFrameProgress = null;

        // Listeners are removed so the retained views no longer reach back into the activity.
        viewPreviewBack.setOnClickListener(null);
        viewPreviewBack = null;
        viewPreviewLocalDelete.setOnClickListener(null);
        viewPreviewLocalDelete = null;
    }
}
