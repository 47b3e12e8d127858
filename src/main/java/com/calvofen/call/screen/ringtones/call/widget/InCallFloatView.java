/*
 * Full-screen caller overlay, implementing InCallView, that is added straight to the
 * WindowManager. initView inflates the layout, binds the views and builds the window parameters.
 * The caller fills in name, number and photo, then calls setStatusText, which inflates one preview
 * container from a stub, starts its video and starts the answer button's wiggle. onAction fades
 * the view in and adds it, hideLedView stops the wiggle, and onReset fades it out and removes it.
 * The attached flag tracks whether the view is currently added.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.InCallView;
import com.calvofen.call.screen.ringtones.call.LedVideoPlayerView;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.phone.call.flash.light.R;

public class InCallFloatView extends RelativeLayout implements InCallView {
    @BindView(R.id.incall_tv_name)
    TextView mTextName;
    @BindView(R.id.incall_tv_num)
    TextView mTextNumber;
    @BindView(R.id.preview_led_view)
    ViewStub mPreviewExStub;
    @BindView(R.id.preview_led_texture)
    ViewStub mPreviewStub;
    @BindView(R.id.incall_iv_icon)
    LedHeadIconView mInCallIcon;
    @BindView(R.id.in_call_btn_answer)
    ImageView mInCallAnswer;

    /**
     * Created by the first initPreview from one of the two stubs and null until setStatusText
     * runs, so hideLedView and destroyView need setStatusText to have been called first.
     */
    LedVideoPlayerView previewContainer;
    /**
     * Built once in initView and passed to addView in onAction; the no-argument constructor gives
     * a MATCH_PARENT window in both directions.
     */
    protected WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    Unbinder unbinder;
    /**
     * True only between a successful addView and the removeView at the end of the fade-out, so
     * repeated onAction calls add once and onReset on a hidden view does nothing.
     */
    private boolean attached = false;

    private ActionListener actionListener;
    private ObjectAnimator verticalAnimator;
    private ObjectAnimator horizontalAnimator;
    private ObjectAnimator rotationAnimator;

    public InCallFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    public InCallFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    public InCallFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_incall_float, this);
        // In the layout editor the view is only inflated: bound fields and layoutParams stay null.
        if (!isInEditMode()) {
            unbinder = ButterKnife.bind(this);
            layoutParams = new WindowManager.LayoutParams();
            //窗口像素格式为RGBA_8888
            layoutParams.format = PixelFormat.RGBA_8888;
            //不可聚焦、锁屏时也显示、开启硬件加速
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //可以理解为左上角
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // The window type is picked in two steps: TOAST on KitKat or later and PHONE before
            // it, then SYSTEM_ERROR on 6.0+ when the overlay permission is granted, and always
            // below 6.0. Example: API 23 without the permission keeps TOAST, and API 21 ends with
            // SYSTEM_ERROR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            //6.0以上需要判断有没有开启悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            // Answering fires on the first touch-down instead of waiting for a release, and the
            // statistics report is sent here. Because the down event is consumed, the view's own
            // click handling never sees a pressed state, so a tap does not also reach
            // onAnswerClick.
            mInCallAnswer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result=false;
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        StatisticsReporter.reportAction("c000_common_call_answer");
                        if(null !=actionListener) {
                            actionListener.onAnswerCall();
                        }
                        result=true;
                    }

                    return result;
                }
            });
        }
    }


    /**
     * Reports the reject action before notifying the listener, so it is counted even when no
     * listener is set.
     */
    @OnClick(R.id.in_call_btn_close)
    public void onCloseClick() {
        StatisticsReporter.reportAction("c000_common_call_reject");
        if (null != actionListener) {
            actionListener.onEndCall();
        }
    }

    @OnClick(R.id.in_call_btn_answer)
    public void onAnswerClick() {
        if (null != actionListener) {
            actionListener.onAnswerCall();
        }
    }

    /**
     * 设置呼叫名称
     *
     * @param name
     */
    @Override
    public void setInCallName(String name) {
        // An empty or null name leaves whatever text the label already shows.
        if (!TextUtils.isEmpty(name)) {
            mTextName.setText(name);
        }
    }

    /**
     * 设置电话号码
     *
     * @param number
     */
    @Override
    public void setInCallNumber(String number) {
        mTextNumber.setText(number);
    }

    @Override
    public void setCallerUri(String uri) {
        // A non-empty uri is loaded with memory and disk caching off, so each call reads the photo
        // again; an empty or null uri falls back to the bundled default icon.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.with(getContext())
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_user_icon)
                    .into(mInCallIcon);
        } else {
            ImageLoader.with(getContext())
                    .load(Integer.valueOf(R.drawable.ic_default_user_icon))
                    .centerCrop()
                    .into(mInCallIcon);
        }
    }

    /**
     * resId is a theme key handled three ways. "default" uses mPreviewExStub, the default
     * background and the raw video named default. A key ending in .vdat uses the texture stub and
     * plays that one path as both video and sound with mode 1. Any other key is looked up as a
     * plugin, and with no plugin the container is inflated but given no source. Example: "x.vdat"
     * takes the second branch.
     */
    @Override
    public void setStatusText(String resId) {
        if ("default".equals(resId)) {
            initPreview(true);
            ((View) previewContainer).setBackgroundResource(R.drawable.bg_default_call_preivew);
            previewContainer.setVideoResource(getContext(), PathManager.getRawResourceId("default"));
        } else if (resId.endsWith(".vdat")) {
            initPreview(false);
            previewContainer.setVideoSource(getContext(), resId, resId, 1);
        } else {
            initPreview(true);
            final PluginLoader plugin = PluginManager.getInstance().getPlugin(resId);
            if (plugin != null) {
                // A missing preview drawable is skipped, so the plugin video is still set.
                try {
                    ((View) previewContainer).setBackgroundDrawable(plugin.getResources()
                            .getDrawable(plugin.getPreviewResId()));
                } catch (Resources.NotFoundException e) {
                    //ignore
                }
                previewContainer.setVideoResource(plugin.getPluginContext(), plugin.getVideoResId());
            }
        }

        // Three repeating animators wiggle the answer button. After a 300 ms delay it moves 40 dp
        // up and 20 dp left and turns 20 degrees counter-clockwise over 200 ms, then reverses.
        // Each full swing takes 400 ms and does not end on its own.
        verticalAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "translationY", DisplayUtil.dpToPx(AppApplication.getAppContext(), -40)).setDuration(200);
        verticalAnimator.setStartDelay(300);
        verticalAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        verticalAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        horizontalAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "translationX", DisplayUtil.dpToPx(AppApplication.getAppContext(), -20)).setDuration(200);
        horizontalAnimator.setStartDelay(300);
        horizontalAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        horizontalAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        rotationAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "rotation", -20).setDuration(200);
        rotationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setStartDelay(300);

        horizontalAnimator.start();
        verticalAnimator.start();
        rotationAnimator.start();
    }

    /**
     * Only the first call inflates a stub, and its flag decides which one. A ViewStub can be
     * inflated just once, so later calls keep the existing container and only log, whatever flag
     * they pass.
     */
    public void initPreview(boolean exStub) {
        if (previewContainer == null) {
            if (exStub) {
                previewContainer = (LedVideoPlayerView) mPreviewExStub.inflate();
            } else {
                previewContainer = (LedVideoPlayerView) mPreviewStub.inflate();
                previewContainer.setScaleType(1);
            }
        } else {
            Log.e("InCallFloatView", "initLedContainer: Already init");
        }
    }

    @Override
    public void hideLedView() {
        // Both containers in this package stop their ringtone player inside start(). The button's
        // transforms are then reset, so it rests at its layout position.
        previewContainer.start();
        cancelAnimator(horizontalAnimator);
        cancelAnimator(verticalAnimator);
        cancelAnimator(rotationAnimator);
        if (mInCallAnswer != null) {
            mInCallAnswer.setTranslationY(0);
            mInCallAnswer.setTranslationX(0);
            mInCallAnswer.setRotation(0);
        }
    }

    private void cancelAnimator(ObjectAnimator objectAnimator) {
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
    }

    @Override
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void destroyView() {
        previewContainer.stop();
    }

    @Override
    public void onAction() {
        if (!attached) {
            try {
                // Alpha is zeroed before adding, so the fade-in starts fully transparent.
                // setListener(null) clears the removal listener left by a previous onReset, which
                // would otherwise remove the view again when this fade ends.
                setAlpha(0f);
                setVisibility(VISIBLE);

                animate().alpha(1f)
                        .withLayer()
                        .setDuration(300)
                        .setListener(null)
                        .start();

                windowManager.addView(this, layoutParams);
                // Set only after addView succeeds; on an exception it stays false, so a later
                // onAction tries again.
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return attached;
    }

    @Override
    public void onReset() {
        if (attached) {
            // attached stays true during the 800 ms fade, so onAction in that time does nothing
            // and the view is still removed at the end.
            animate().alpha(0f)
                    .withLayer()
                    .setDuration(800)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (InCallFloatView.this != null) {
                                try {
                                    InCallFloatView.this.setVisibility(GONE);
                                    windowManager.removeView(InCallFloatView.this);
                                    attached = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            // Clears the bound fields, so after removal the name, number, icon and answer setters
            // need a newly built view.
            unbinder.unbind();
        }
    }


}
