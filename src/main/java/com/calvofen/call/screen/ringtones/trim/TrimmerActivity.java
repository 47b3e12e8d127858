/*
 * Runs one video trim and routes its outcome. The trimmer view gets the file from the intent and
 * this activity as its listener, and a start shows a blocking progress dialog. The result and
 * error callbacks can arrive on a background thread, so they switch to the UI thread before
 * touching views. A finished cut posts a Spacer event on the app event bus, opens the preview for
 * the new local file and closes this screen.
 */
package com.calvofen.call.screen.ringtones.trim;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.holder.Spacer;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.preview.view.PreviewActivity;
import com.calvofen.call.screen.ringtones.trim.listener.TrimEventListener;
import com.calvofen.call.screen.ringtones.trim.view.VideoTrimmer;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import java.io.File;

/**
 * Hosts the trimmer for the video in extra "video". A finished cut is announced to the video list
 * and opened in the preview; cancel closes the screen.
 */
public class TrimmerActivity extends BaseActivity implements TrimEventListener {

    private VideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;

    /**
     * Builds the intent this screen expects; initView() reads the path back from it.
     */
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, TrimmerActivity.class);
        intent.putExtra("video", path);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trimmer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mVideoTrimmer = (VideoTrimmer) findViewById(R.id.video_trimmer);
        mVideoTrimmer.setOnTrimVideoListener(this);
        // The timeline reads the uri at its first layout, so it must be set here. The cutter opens
        // the uri's path, so it has to be a file uri.
        mVideoTrimmer.setVideo(Uri.fromFile(new File(getIntent().getStringExtra("video"))));
    }

    @Override
    public void onTrimStart() {
        // Indeterminate and not cancelable, so the user stays on the dialog until onResult or
        // onError dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.trim_saving), true, false);
    }

    @Override
    public void onResult(final String path) {
        // Called on the cutter's background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AppApplication.getEventBus().post(new Spacer());
                startActivity(PreviewActivity.createIntent(TrimmerActivity.this, ScreenLedData.LOCAL_VIDEO(path), false));
                finish();
            }
        });
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // The toast text is fixed; the error message is not shown.
                ToastUtil.showToast(TrimmerActivity.this, R.string.video_format_not_supported);
            }
        });
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the window goes away, and then the
        // trimmer frees its resources.
        dismissProgress();
        mVideoTrimmer.release();
        super.onDestroy();
    }
}
