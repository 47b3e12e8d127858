/*
 * Shows a full-screen preview of a call-screen LED video or plugin theme, with an animated
 * incoming-call mock-up and a sliding control panel for applying the theme, switching its ringtone
 * or deleting a local video. initView reads the ScreenLedData extra, builds a PreviewViewModel and
 * binds its streams to views for the activity's lifecycle, and initData then asks the model to
 * load the preview. When the contact-info entry animation ends, subscribeData attaches the
 * save-path and ringtone streams, and loadPreview inflates one of two video stubs and starts the
 * answer-button wobble. onStop clears those subscriptions, and onStart attaches them again on
 * later starts. togglePanel slides the panel in and out, and a delayed handler message slides it
 * out again HOLD_T ms after certain events.
 */
package com.calvofen.call.screen.ringtones.preview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.call.LedVideoPlayerView;
import com.calvofen.call.screen.ringtones.call.VideoPlayerView;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.call.widget.DownloadButtonUpdater;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.Placeholder;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.calvofen.call.screen.ringtones.plugin.PluginLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginResourceModel;
import com.calvofen.call.screen.ringtones.preview.PreviewRefresh;
import com.calvofen.call.screen.ringtones.preview.viewmodel.PreviewViewModel;
import com.calvofen.call.screen.ringtones.preview.widget.FrameProgress;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.FileUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.calvofen.call.screen.ringtones.widget.DownloadProgressButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.cs.bd.utils.NetworkUtils;
import com.phone.call.flash.light.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableTransformer;

import lifecycle.rx.scope.android.AndroidScopes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends BaseActivity {

    /**
     * Video view taken from whichever ViewStub initLedContainer inflates; it stays null until the
     * first loadPreview that reaches a video, so every use checks for null.
     */
    LedVideoPlayerView ledView;

    private static final int HOLD_T = 5000;  // 显示PREVIEW中的画面最短时间
    /**
     * Message code for the delayed panel timer; handleMessage acts on it only when panelVisible is
     * false, that is when the last toggle slid the panel into place.
     */
    private static final int WHAT_SHOW_PANEL = 0x11;    // 隐藏操作面板

    @BindView(R.id.preview_back)
    ImageView mBack;
    @BindView(R.id.preview_local_delete)
    ImageView mDelete;
    @BindView(R.id.preview_music_switch)
    ImageView mMusicSwitch;

    @BindView(R.id.anim_root)
    RelativeLayout mAnimRoot;
    @BindView(R.id.incall_info_root)
    RelativeLayout mContactsInfo;
    /**
     * Stub used for the bundled default video and for plugins, while preview_led_texture is used
     * for local .vdat files; a ViewStub can inflate only once, so initLedContainer keeps the first
     * view it gets.
     */
    @BindView(R.id.preview_led_view)
    ViewStub mPreviewExStub;
    @BindView(R.id.preview_led_texture)
    ViewStub mPreviewStub;
    @BindView(R.id.preview_iv)
    ImageView mPreviewIv;
    @BindView(R.id.preview_error)
    PreviewRefresh mPreviewRefresh;
    @BindView(R.id.preview_btn_download)
    DownloadProgressButton mDownloadButton;
    @BindView(R.id.in_call_btn_answer)
    ImageView mInCallBtnAnswer;
    @BindView(R.id.upload_anim)
    FrameProgress mFrameProgress;

    PreviewViewModel presenter;
    DownloadButtonUpdater downloadButtonController;

    /**
     * Wobble animators for the mock answer button; each loadPreview rebuilds them and onStop
     * cancels them.
     */
    private ObjectAnimator answerYAnimator;
    private ObjectAnimator answerXAnimator;
    private ObjectAnimator answerRotateAnimator;
    private AnimatorSet panelAnimatorSet;
    private ObjectAnimator infoSlideAnimator;
    private ObjectAnimator infoFadeAnimator;

    private GestureDetector gestureDetector;

    /**
     * Set from the from_custom extra only after the early-exit checks in initView; while it is
     * false, finish() never reads presenter, so finishing before the presenter exists does not
     * dereference null.
     */
    private boolean fromCustom;

    /**
     * Becomes true once subscribeData has run, so onStart re-attaches the streams only on starts
     * that follow the end of the entry animation.
     */
    private boolean listening = false;
    /**
     * True means the next togglePanel slides the button and header from their offsets to zero;
     * false means it slides them out to the offsets; togglePanel flips the flag on every call.
     */
    private boolean panelVisible = true;

    public static Intent createIntent(Context context, ScreenLedData screenLedData) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("screen_led_data", screenLedData);
        return intent;
    }

    /**
     * Always sets from_custom, so finish() may return to MainActivity; v becomes share_video,
     * which selects the upload-progress path in initView.
     */
    public static Intent createIntent(Context context, ScreenLedData screenLedData, boolean v) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("screen_led_data", screenLedData);
        intent.putExtra("from_custom", true);
        intent.putExtra("share_video", v);
        return intent;
    }

    @Override
    public boolean isFullScreen() {
        // Sets the full-screen window flag as a side effect before reporting true.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_flash_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy so calledEvent can close the preview.
        AppApplication.getEventBus().register(this);
        Intent startIntent = getIntent();
        // Lets the extras bundle resolve ScreenLedData when the extra is read back.
        startIntent.setExtrasClassLoader(ScreenLedData.class.getClassLoader());
        ScreenLedData preloadData = (ScreenLedData) startIntent.getSerializableExtra("screen_led_data");

        // Without data, or with data the model rejects, finish runs before fromCustom is read, so
        // finish() skips the presenter check.
        if (preloadData == null) {
            finish();
            return;
        }
        // Shared transformer that ties each subscription below to this activity's lifecycle scope.
        ObservableTransformer restore = AndroidScopes.from(this).bindToLifecycle();
        presenter = new PreviewViewModel(preloadData);
        if (presenter.isInvalid()) {
            finish();
            return;
        }
        RxView.clicks(mDownloadButton).compose(restore).subscribe(presenter.getApplyAction());
        downloadButtonController = new DownloadButtonUpdater(mDownloadButton);
        presenter.getPreviewState().compose(restore).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Null states are ignored. A PluginLoader shows the remote preview URL with the
                // plugin's bundled preview as an immediate thumbnail, or only the bundled preview
                // when there is no URL.
                if (o != null) {
                    if (o instanceof PluginLoader) {
                        mPreviewIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        PluginLoader plugin = (PluginLoader) o;
                        if (!TextUtils.isEmpty(preloadData.getPreviewUrl())) {
                            ImageLoader.with(PreviewActivity.this)
                                    .load(preloadData.getPreviewUrl())
                                    .thumbnail(ImageLoader.with(PreviewActivity.this).load(
                                            new PluginResourceModel(plugin.getResources(), plugin.getPackageName(), plugin.getPreviewResId()))
                                            .priority(Priority.IMMEDIATE))
                                    .priority(Priority.IMMEDIATE)
                                    .into(mPreviewIv);
                        } else {
                            ImageLoader.with(PreviewActivity.this)
                                    .load(new PluginResourceModel(plugin.getResources(), plugin.getPackageName(), plugin.getPreviewResId()))
                                    .priority(Priority.IMMEDIATE)
                                    .into(mPreviewIv);
                        }
                    } else {
                        // A .vdat path is a local video, so its image is cropped to fill the view;
                        // every other source is stretched with FIT_XY.
                        if (o instanceof String && ((String) o).endsWith(".vdat")) {
                            mPreviewIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            mPreviewIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        ImageLoader.with(PreviewActivity.this)
                                .load(o)
                                .priority(Priority.IMMEDIATE)
                                .into(mPreviewIv);
                    }
                }
            }
        });
        presenter.getDownloading().compose(restore).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // True swaps the download button for the refresh view, whose onRefresh hides that
                // view again and restarts the download.
                if (aBoolean) {
                    mPreviewRefresh.setVisibility(View.VISIBLE);
                    mDownloadButton.setVisibility(View.GONE);
                } else {
                    mPreviewRefresh.setVisibility(View.GONE);
                    mDownloadButton.setVisibility(View.VISIBLE);
                }
            }
        });
        presenter.getProgress().compose(restore).subscribe(new Consumer<Float>() {
            @Override
            public void accept(Float aFloat) throws Exception {
                // Negative values are skipped. Only exactly 1f, the finished download, schedules
                // the panel to slide out HOLD_T ms later; a value such as 0.5f only updates the
                // button.
                if (aFloat >= 0) {
                    downloadButtonController.updateProgress(aFloat);
                    if (aFloat == 1f) {
                        // Removing before sending keeps a single pending message, so the countdown
                        // restarts instead of stacking.
                        handler.removeMessages(WHAT_SHOW_PANEL);
                        handler.sendMessageDelayed(Message.obtain(handler, WHAT_SHOW_PANEL), HOLD_T);
                    }
                }
            }
        });
        presenter.getRingtoneSetStream().compose(restore).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // True shows the used text, selects the button and stops it taking clicks; false
                // changes only the text and the selection.
                mDownloadButton.setText(aBoolean ? R.string.screen_led_used : R.string.screen_led_use);
                if (aBoolean) mDownloadButton.setClickable(false);
                mDownloadButton.setSelected(aBoolean);
            }
        });
        RxView.clicks(mMusicSwitch).compose(restore).subscribe(presenter.getToggleAction());
        presenter.getRingtoneToggleStream().compose(restore).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // A true value from the ringtone toggle closes the preview.
                if (aBoolean) {
                    finish();
                }
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap flips the panel and restarts the HOLD_T countdown. If the tap slid the
                // panel in, the message slides it out 5 s later; otherwise the message finds
                // panelVisible true and does nothing.
                togglePanel();
                handler.removeMessages(WHAT_SHOW_PANEL);
                handler.sendMessageDelayed(Message.obtain(handler, WHAT_SHOW_PANEL), HOLD_T);
                return super.onSingleTapUp(e);
            }
        });
        mPreviewRefresh.setOnRefreshListener(new PreviewRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the panel is out, slide it in and schedule the slide-out HOLD_T ms after this
                // retry.
                if (panelVisible) {
                    handler.removeMessages(WHAT_SHOW_PANEL); // 重取预览图后从下一刻起hold 5s
                    handler.sendMessageDelayed(Message.obtain(handler, WHAT_SHOW_PANEL), HOLD_T);
                    togglePanel();
                }
                mPreviewRefresh.setVisibility(View.GONE);
                presenter.startDownload();
            }
        });
        // The entry animation also controls data loading, because its end calls subscribeData.
        startEntryAnimation();
        Intent intent = getIntent();
        fromCustom = intent.getBooleanExtra("from_custom", false);
        // Three start modes. A custom share with network shows the frame progress first. A custom
        // start without sharing, or a share while offline after a toast, slides the panel in and
        // schedules hiding. A non-custom start only slides the panel in, with no timer until a tap
        // or a finished download.
        if (fromCustom) {
            if (intent.getBooleanExtra("share_video", false)) {
                if (!NetworkUtils.isNetworkOK(AppApplication.getAppContext())) {
                    ToastUtil.showToast(AppApplication.getAppContext(), R.string.screen_led_refresh_error);
                    scheduleAutoHide();
                } else {
                    mFrameProgress.setVisibility(View.VISIBLE);
                    if (ViewUtils.isActivityAlive(this)) {
                        // Puts the button 80 dp down and the header 120 dp up, the same offsets
                        // togglePanel slides in from, and sets panelVisible so the later
                        // scheduleAutoHide slides them in.
                        setInitialTranslation();
                        panelVisible = true;
                        // Posted so the progress animation starts after layout; each step checks
                        // again that the activity is still alive before touching views.
                        mFrameProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ViewUtils.isActivityAlive(PreviewActivity.this)) {
                                    mFrameProgress.animateProgress(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (ViewUtils.isActivityAlive(PreviewActivity.this)) {
                                                mFrameProgress.setVisibility(View.GONE);
                                                scheduleAutoHide();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            } else {
                scheduleAutoHide();
            }
        } else {
            togglePanel();
        }

    }

    /**
     * Slides the panel in when panelVisible is true and queues the slide-out HOLD_T ms later,
     * replacing any pending one.
     */
    private void scheduleAutoHide() {
        togglePanel();
        handler.removeMessages(WHAT_SHOW_PANEL);
        handler.sendMessageDelayed(Message.obtain(handler, WHAT_SHOW_PANEL), HOLD_T);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps reach the detector only when no child view consumes them; the return value still
        // comes from super.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start listening is false, and subscribeData attaches these streams later.
        // After onStop has cleared them, a restart attaches them again here, with an error
        // consumer that reports failures on the save-path stream.
        if (presenter != null && listening) {
            disposables.add(presenter.getSavePath().subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    loadPreview(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Reporter.logError(throwable);
                }
            }));
            disposables.add(presenter.getRingtoneOn().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // The ringtone flag sets the switch's selected state and, when a video view
                    // exists, pauses it on true or releases it on false.
                    mMusicSwitch.setSelected(aBoolean);
                    if (ledView != null) {
                        if (aBoolean) {
                            ledView.pause();
                        } else {
                            ledView.release();
                        }
                    }
                }
            }));
        }
    }

    /**
     * Called when the entry slide ends; it sets listening so that later onStart calls repeat these
     * subscriptions.
     */
    private void subscribeData() {
        if (presenter != null) {
            listening = true;
            disposables.add(presenter.getSavePath().subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    loadPreview(s);
                }
            }));
            disposables.add(presenter.getRingtoneOn().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    mMusicSwitch.setSelected(aBoolean);
                    if (ledView != null) {
                        if (aBoolean) {
                            ledView.pause();
                        } else {
                            ledView.release();
                        }
                    }
                }
            }));
        }
    }

    /**
     * Chooses the player by save path. An empty path or "default" plays the bundled default video.
     * An existing .vdat file plays in the texture stub with delete shown. Any other existing path
     * is looked up as a plugin. A missing file is logged and the activity finishes without
     * starting the animations.
     */
    private void loadPreview(String s) {
        if (ViewUtils.isActivityAlive(this)) {
            if (TextUtils.isEmpty(s) || "default".equals(s)) {
                initLedContainer(true);
                ViewUtils.hide(mMusicSwitch);
                ledView.setVideoResource(AppApplication.getAppContext(), PathManager.getRawResourceId("default"));
                ViewUtils.hide(mDelete);
            } else if (FileUtils.exists(s)) {
                if (s.endsWith(".vdat")) {
                    initLedContainer(false);
                    ViewUtils.hide(mMusicSwitch);
                    ledView.setVideoPath(this, s);
                    ViewUtils.show(mDelete);
                } else { // plugins
                    initLedContainer(true);
                    ViewUtils.hide(mDelete);
                    PluginLoader plugin = PluginManager.getInstance().getPlugin(s);
                    // An unknown plugin leaves the inflated view with no video; a plugin without a
                    // ringtone also hides the music switch.
                    if (plugin != null) {
                        if (!plugin.hasRingtone()) {
                            ViewUtils.hide(mMusicSwitch);
                            ledView.setVideoResource(plugin.getPluginContext(), plugin.getVideoResId());
                        } else {
                            ledView.setVideoResource(plugin.getPluginContext(), plugin.getVideoResId());
                        }
                    }
                }
            } else {
                Reporter.logEvent("Video not exist");
                finish();
                return;
            }
            // Each animator runs from the button's current value to its target: up 40 dp, left 20
            // dp and rotated -20 degrees, 200 ms per leg, reversing without end after a 300 ms
            // delay, so the button rocks like an incoming call.
            answerYAnimator = ObjectAnimator.ofFloat(mInCallBtnAnswer, "translationY",
                    DisplayUtil.dpToPx(AppApplication.getAppContext(), -40)).setDuration(200);
            answerYAnimator.setStartDelay(300);
            answerYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            answerYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            answerXAnimator = ObjectAnimator.ofFloat(mInCallBtnAnswer, "translationX",
                    DisplayUtil.dpToPx(AppApplication.getAppContext(), -20)).setDuration(200);
            answerXAnimator.setStartDelay(300);
            answerXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            answerXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            answerRotateAnimator = ObjectAnimator.ofFloat(mInCallBtnAnswer, "rotation", -20f).setDuration(200);
            answerRotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            answerRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            answerRotateAnimator.setStartDelay(300);
            answerXAnimator.start();
            answerYAnimator.start();
            answerRotateAnimator.start();
        }
    }

    public void initLedContainer(boolean ex) {
        // Inflating a stub twice throws, so later calls only log an error.
        if (ledView == null) {
            if (ex) ledView = (LedVideoPlayerView) mPreviewExStub.inflate();
            else {
                ledView = (LedVideoPlayerView) mPreviewStub.inflate();
                ledView.setScaleType(1);
            }
            // The still preview image covers the view until the video is prepared, then it is
            // hidden.
            ledView.setPreparedListener(new VideoPlayerView.PreparedListener() {
                @Override
                public void onPrepared() {
                    mPreviewIv.setVisibility(View.GONE);
                }
            });
        } else {
            Log.e("PreviewActivity", "initLedContainer: Already init");
        }
    }

    public void startEntryAnimation() {
        // Slides the contact info from 400 px above into place with an overshoot while fading it
        // in; both animations run for 500 ms.
        infoSlideAnimator = ObjectAnimator.ofFloat(mContactsInfo, "translationY", -400f, 0f);
        infoSlideAnimator.setDuration(500);
        infoSlideAnimator.setInterpolator(new OvershootInterpolator());
        infoFadeAnimator = ObjectAnimator.ofFloat(mContactsInfo, "alpha", 0f, 1f);
        infoFadeAnimator.setDuration(500);
        infoSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Data subscriptions wait for this end, so the video starts only after the entry
                // motion.
                if (ViewUtils.isActivityAlive(PreviewActivity.this)) {
                    subscribeData();
                }
            }
        });
        infoSlideAnimator.start();
        infoFadeAnimator.start();
    }

    private void setInitialTranslation() {
        int transY1 = DisplayUtil.dpToPx(this, 80);
        int transY2 = DisplayUtil.dpToPx(this, 120);
        mDownloadButton.setTranslationY(transY1);
        mAnimRoot.setTranslationY(-transY2);
    }

    /**
     * Builds a new set on each call. For example, if dpToPx gives 160 and 240, sliding in moves
     * the button from 160 to 0 and the header from -240 to 0 over 500 ms, and sliding out does the
     * reverse.
     */
    public void togglePanel() {
        int transY1 = DisplayUtil.dpToPx(this, 80);
        int transY2 = DisplayUtil.dpToPx(this, 120);
        panelAnimatorSet = new AnimatorSet();
        if (panelVisible) {
            panelAnimatorSet.play(ObjectAnimator.ofFloat(mDownloadButton, "translationY", transY1, 0))
                    .with(ObjectAnimator.ofFloat(mAnimRoot, "translationY", -transY2, 0));
        } else {
            panelAnimatorSet.play(ObjectAnimator.ofFloat(mDownloadButton, "translationY", 0, transY1))
                    .with(ObjectAnimator.ofFloat(mAnimRoot, "translationY", 0, -transY2));
        }
        panelAnimatorSet.setDuration(500);
        panelAnimatorSet.start();
        // The flag flips when the animation starts, not when it ends, so a quick second call
        // reverses direction at once and jumps to its start value.
        panelVisible = !panelVisible;
    }

    @OnClick(R.id.preview_back)
    public void back() {
        // Returns RESULT_OK to the caller, as onBackPressed does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear rather than dispose keeps the container usable for the next onStart.
        disposables.clear();
        if (ledView != null) {
            ledView.start();
        }
        cancelAnimator(answerXAnimator);
        cancelAnimator(answerYAnimator);
        cancelAnimator(answerRotateAnimator);
        if (panelAnimatorSet != null && panelAnimatorSet.isRunning()) {
            panelAnimatorSet.cancel();
        }
        cancelAnimator(infoSlideAnimator);
        cancelAnimator(infoFadeAnimator);
        // Cancelling leaves the button partway through its wobble, so its transforms are reset to
        // rest.
        if (mInCallBtnAnswer != null) {
            mInCallBtnAnswer.setTranslationY(0);
            mInCallBtnAnswer.setTranslationX(0);
            mInCallBtnAnswer.setRotation(0);
        }
    }

    private void cancelAnimator(ObjectAnimator anim) {
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // presenter is null here when initView finished early.
        if (presenter != null) {
            presenter.loadPreview();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Drops a pending slide-out so the handler does not touch views after closing.
        handler.removeMessages(WHAT_SHOW_PANEL);
        // A custom-made local video returns to MainActivity with an LED intent for that video.
        if (fromCustom
                && presenter.getLedData() != null && presenter.getLedData().getType() == ScreenLedData.LOCAL_VIDEO) {
            startActivity(MainActivity.createLedIntent(this, presenter.getLedData()));
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unregister();
        }
        if (ledView != null) {
            ledView.stop();
        }
        AppApplication.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, the main thread for an
     * activity, so togglePanel runs on the UI thread; the message slides the panel out only if the
     * last toggle slid it in.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_PANEL: {
                    if (ViewUtils.isActivityAlive(PreviewActivity.this)) {
                        if (!panelVisible) {
                            togglePanel();
                        }
                    }
                    break;
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calledEvent(Placeholder placeholder) {
        finish();
    }

    @OnClick(R.id.preview_local_delete)
    public void onViewClicked() {
        StatisticsReporter.reportAction("c000_ugc_delete");
        DeleteConfirmDialog.Builder builder = new DeleteConfirmDialog.Builder(this);
        // The path is put into the result before deleteCachedFile runs.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsReporter.reportAction("c000_ugc_delete_success");
                Intent intent = new Intent();
                intent.setAction("ACTION_DELETE_LOCAL");
                intent.putExtra("URI", presenter.getCurrentSavePath());
                setResult(RESULT_OK, intent);
                presenter.deleteCachedFile();
                // Custom previews go back to an existing MainActivity and call super.finish()
                // directly, skipping this class's finish, so no LED intent is started for the
                // deleted video.
                if (fromCustom){
                    Intent startMainIntent = MainActivity.createIntent(PreviewActivity.this);
                    startMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(startMainIntent);
                    PreviewActivity.super.finish();
                }else
                    finish();
            }
        });
        builder.build().show(getSupportFragmentManager(), "DELETE");
    }

    /**
     * Holds only the subscriptions made by subscribeData and onStart; the lifecycle-bound ones
     * from initView are not added to it.
     */
    CompositeDisposable disposables = new CompositeDisposable();
}
