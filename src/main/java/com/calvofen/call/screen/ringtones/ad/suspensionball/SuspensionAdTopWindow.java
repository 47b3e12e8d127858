/*
 * Shows the suspension ball ad as an overlay window pinned to the top centre of the screen. The
 * window slides down from above and is dismissed after a configured number of seconds. The
 * constructor builds the layout params and the view. initViews binds content only when
 * SuspensionBallAd.showIfReady() returns true, using the MoPub renderer first and the icon
 * renderer for Facebook or own ads. show adds the window, starts the animation, arms the timer and
 * registers on the default EventBus; dismiss removes the window and the registration and always
 * cancels the timer. The static isShowing flag guards both, so only one such window shows at a
 * time across instances.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.holder.Dummy;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 顶部展示的悬浮球广告：只有图标，从屏幕上方滑入
 */
public class SuspensionAdTopWindow {

    /**
     * 如果界面正处于显示状态，为true
     */
    public static boolean isShowing = false;

    private Context context;
    private WindowManager windowManager;
    /**
     * The window wraps its content, takes no focus and lets touches outside it pass to the windows
     * underneath.
     */
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup rootView;
    private ImageView adIcon;
    private ImageView adChoice;

    /**
     * Null until initViews binds an ad; show does nothing while it is null.
     */
    private AdHolder adData = null;
    private AdListItem adManager = new SuspensionBallAdAdapter();

    public SuspensionAdTopWindow(Context context) {
        // The application context is kept, so the window holds no reference to an activity.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // From Android N upward the phone window type is used; below N the toast type is used.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        initViews();
    }

    private void initViews() {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.suspension_ad_top_native, null);
        adIcon = rootView.findViewById(R.id.ad_icon);
        adChoice = rootView.findViewById(R.id.ad_choice);
        // When showIfReady() returns false nothing is bound and adData stays null, so a later
        // show() does nothing.
        if (SuspensionBallAd.getInstance().showIfReady()) {
            adData = adManager.getHolder();
            if (adData.hasMopubNative()) {
                bindMopubAd();
            } else if (adData.hasFbNativeAd() || adData.hasCsAdInfo()) {
                bindIconAd();
            }
        }
    }

    /**
     * Facebook and own ads show their icon; a tap counts as the ad's click and closes the window.
     */
    private void bindIconAd() {
        // A null icon leaves whatever image the layout defines.
        Bitmap icon = adManager.getIcon();
        if (icon != null) {
            adIcon.setImageBitmap(icon);
        }
        if (adData.hasFbNativeAd()) {
            // The Facebook SDK gets the icon for its click handling, and the AdChoices view is
            // shown only for Facebook ads.
            adData.fbNativeAd.registerViewForInteraction(adIcon);
            adChoice.setVisibility(View.VISIBLE);
            adChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdStatTracker.openFacebookAdChoices();
                }
            });
        }
        // Returning true consumes every touch. On the finger lift the listener forwards a click to
        // the icon, records the click here only for own ads, and then closes the window.
        adIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    adIcon.performClick();
                    if (adData != null && adData.hasCsAdInfo()) {
                        AdStatTracker.recordClick(adManager.getCount(), adData.moduleInfo);
                    }
                    dismiss();
                }
                return true;
            }
        });
    }

    private void bindMopubAd() {
        com.mopub.nativeads.NativeAd mopubNative = adData.mopubNative;
        View adView = mopubNative.createAdView(context, null);
        mopubNative.renderAdView(adView);
        // No impression is reported here because show() records the show. A click records a click
        // and closes the window.
        mopubNative.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                if (adData != null) {
                    AdStatTracker.recordClick(adManager.getCount(), adData.moduleInfo);
                    dismiss();
                }
            }
        });
        mopubNative.prepare(adView);
        // The MoPub view replaces the whole layout content, so the icon and AdChoices views are
        // not used for this kind.
        rootView.removeAllViews();
        rootView.addView(adView);
    }

    public void show() {
        // The static flag blocks a second window, and a null adData means nothing was bound.
        if (!isShowing && adData != null) {
            isShowing = true;
            // Registered before addView so that the catch path's dismiss, which unregisters, stays
            // balanced.
            EventBus.getDefault().register(this);
            try {
                windowManager.addView(rootView, layoutParams);
                // Slides from 180 pixels above its final place down to 0 over 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", -180, 0);
                animator.setDuration(500);
                animator.start();
                scheduleAutoDismiss();
                // Reached only when addView succeeded, so a failed window records no show.
                AdStatTracker.recordShow(adManager.getCount(), adData.moduleInfo);
            } catch (Exception e) {
                Reporter.logError(e);
                dismiss();
            }
        }
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * With the default of 10, dismiss is posted 10 × 1000 = 10,000 ms later. A value of 0 or below
     * posts nothing, and the window stays up until something else closes it.
     */
    private void scheduleAutoDismiss() {
        int duration = SuspensionBallAd.getInstance().getConfig().getAdDuration(10);
        if (duration > 0) {
            AppApplication.postDelayed(dismissTask, duration * 1000L);
        }
    }

    public void dismiss() {
        // Cancelled first, even when not showing, so an earlier timer cannot fire after this call.
        AppApplication.removeCallbacks(dismissTask);
        if (isShowing) {
            isShowing = false;
            try {
                // A failed removal is only logged; the flag and the bus registration are still
                // cleared.
                windowManager.removeView(rootView);
            } catch (Exception e) {
                Reporter.logError(e);
            }
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 收到与本广告位置相同的事件时关闭界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder event) {
        // Position 3 comes from SuspensionBallAdAdapter; close events for other placements are
        // ignored.
        if (event.value == adManager.getPosition()) {
            dismiss();
        }
    }

    /**
     * 解锁后重新倒数关闭广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(Dummy event) {
        // Delivered only while registered, which is between show and dismiss. A configured
        // duration of 0 or below posts nothing.
        scheduleAutoDismiss();
    }
}
