/*
 * Shows one native ad in a floating system window anchored at the top-left of the screen. The
 * constructor sets up the window parameters and inflates the layout, then asks SuspensionBallAd
 * whether an ad is ready. If one is, it takes the holder from a SuspensionBallAdAdapter and binds
 * the first ad kind present, checked in this order: Facebook, MoPub, AdMob content, AdMob install,
 * csAdInfo. show() adds the view, slides it in and schedules an automatic dismiss; dismiss()
 * cancels that task, removes the view and unregisters from EventBus. Every instance shares the
 * static isShowing flag, and EventBus events can close the window or schedule another dismiss.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.holder.Dummy;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示广告界面
 */
public class SuspensionAdLeftWindow {

    /**
     * 如果界面正处于显示状态，为true。未显示或者正在隐藏中，为false
     */
    public static boolean isShowing = false;

    /**
     * Root of the inflated layout; this is the view added to and removed from the window manager.
     */
    private RelativeLayout rootView;

    /**
     * Container inside rootView that the MoPub and AdMob binders empty and refill with their own
     * ad views; the slide-in animation also moves it.
     */
    private RelativeLayout adRoot;

    /**
     * Always the application context, so the window keeps no reference to an activity.
     */
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Stays null when no ad is ready at construction, which turns show() into a no-op.
     */
    private AdHolder adData = null;

    /**
     * Supplies the holder, the count passed to the click and show statistics, and the position
     * that IntHolder events are matched against.
     */
    private AdListItem adManager = new SuspensionBallAdAdapter();

    /**
     * Start out bound to the left layout; the AdMob binders replace adIcon and adTitle with views
     * from their own inflated layouts.
     */
    private RoundedImageView adIcon;
    private TextView adTitle;
    private ImageView adChoice;

    public SuspensionAdLeftWindow(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        // Not focusable and not touch-modal, so the window receives only touches inside its own
        // bounds while key input goes to what is underneath. From API 24 (N) on the type is
        // TYPE_PHONE, below that TYPE_TOAST.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void initViews() {
        // Inflated without a parent because it becomes the root of its own window.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.suspension_ad_left_native, null);
        rootView.setFocusableInTouchMode(true);
        adRoot = rootView.findViewById(R.id.ad_root);

        // 左侧广告布局
        adIcon = rootView.findViewById(R.id.ad_icon);
        adTitle = rootView.findViewById(R.id.ad_title);
        adChoice = rootView.findViewById(R.id.fb_ad_choice);

        // When no ad is ready the window dismisses at once and adData stays null, so dismiss()
        // only cancels the task and unregisters.
        if (!SuspensionBallAd.getInstance().showIfReady()) {
            dismiss();
        } else {
            // Only the first kind found is bound. A holder with none of these kinds leaves the
            // views unbound while adData is still non-null, so show() would still display the
            // window.
            adData = adManager.getHolder();
            if (adData.hasFbNativeAd()) {
                bindFacebookAd();
            } else if (adData.hasMopubNative()) {
                bindMopubAd();
            } else if (adData.hasContentAd()) {
                bindAdMobContentAd();
            } else if (adData.hasInstallAd()) {
                bindAdMobInstallAd();
            } else if (adData.hasCsAdInfo()) {
                bindCustomAd();
            }
        }
    }

    private void bindFacebookAd() {
        NativeAd nativeAd = adData.fbNativeAd;
        // Registers the icon as the Facebook interaction view, so a click on it reaches the ad.
        nativeAd.registerViewForInteraction(adIcon);

        // The icon bitmap comes from SuspensionBallAd's logo image, not from the NativeAd.
        Bitmap mIcon = SuspensionBallAd.getInstance().getLogoImage();
        String mTitle = nativeAd.getAdTitle();
        if (mIcon == null || nativeAd == null) {
            dismiss();
        }

        adTitle.setText(mTitle);
        adIcon.setImageBitmap(mIcon);
        // Any touch event on the icon, not only a completed tap, forwards a click and closes the
        // window; returning true consumes the event.
        adIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adIcon.performClick();
                dismiss();
                return true;
            }
        });

        // The AdChoices control is made visible only on the Facebook path, and a click on it is
        // handed to AdStatTracker.
        adChoice.setVisibility(View.VISIBLE);
        adChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatTracker.openFacebookAdChoices();
            }
        });
    }

    private void bindMopubAd() {
        final com.mopub.nativeads.NativeAd mopubNative = adData.mopubNative;
        // The MoPub native builds and fills its own ad view, which then replaces everything inside
        // adRoot.
        View adView = mopubNative.createAdView(context, null);
        mopubNative.renderAdView(adView);
        mopubNative.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (adData != null) {
                }
            }

            @Override
            public void onClick(View view) {
                if (adData != null) {
                    // Clicks are recorded with the adapter's count and the module info, then the
                    // window closes.
                    AdStatTracker.recordClick(adManager.getCount(), adData.moduleInfo);
                    dismiss();
                }
            }
        });
        // prepare hooks the created view up to the listener set above for impression and click
        // tracking.
        mopubNative.prepare(adView);

        adRoot.removeAllViews();
        RelativeLayout.LayoutParams adLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adRoot.addView(adView, adLp);
    }

    private void bindAdMobContentAd() {
        // adRoot is cleared first, so the AdMob layout takes the place of the default left-layout
        // views.
        adRoot.removeAllViews();

        NativeContentAd mContentAd = adData.nativeContentAd;
        View mContentAdView = View.inflate(context, R.layout.suspension_ad_left_native_admob_content, null);

        NativeContentAdView mContentAdvertiserView = mContentAdView.findViewById(R.id.native_content_ad_view);
        // adIcon and adTitle now point at the AdMob layout's views, so the code below fills those
        // views.
        adIcon = mContentAdView.findViewById(R.id.ad_icon);
        adTitle = mContentAdView.findViewById(R.id.ad_title);

        Drawable drawable = null;
        // The logo is preferred; if it or its drawable is missing, the first of the ad's images is
        // used, and with neither the icon gets a null drawable.
        final com.google.android.gms.ads.formats.NativeAd.Image iconImage = mContentAd.getLogo();
        if (iconImage != null) {
            drawable = iconImage.getDrawable();
        }
        if (drawable == null && mContentAd.getImages() != null && mContentAd.getImages().size() > 0) {
            Log.e("SuspensionAdLeftWindow", "initAdMobNativeAppInstallAd: getIcon null");
            drawable = mContentAd.getImages().get(0).getDrawable();
        }

        String title = mContentAd.getHeadline().toString();
        adTitle.setText(title);
        adIcon.setImageDrawable(drawable);

        // One icon view serves as both logo and call-to-action, so tapping it triggers the ad;
        // setNativeAd comes after all asset views are assigned.
        mContentAdvertiserView.setLogoView(adIcon);
        mContentAdvertiserView.setHeadlineView(adTitle);
        mContentAdvertiserView.setCallToActionView(adIcon);
        //Populate the Native Ad View
        mContentAdvertiserView.setNativeAd(mContentAd);

        adRoot.addView(mContentAdView);
    }

    private void bindAdMobInstallAd() {
        adRoot.removeAllViews();

        NativeAppInstallAd mInstallAd = adData.nativeInstallAd;
        View mInstallAdView = View.inflate(context, R.layout.suspension_ad_left_native_admob_install, null);

        NativeAppInstallAdView mInstallAdvertiserView = mInstallAdView.findViewById(R.id.native_app_install_ad_view);
        adIcon = mInstallAdView.findViewById(R.id.ad_icon);
        adTitle = mInstallAdView.findViewById(R.id.ad_title);

        Drawable drawable = null;
        // Same fallback as the content ad but starting from getIcon: for example, an ad with no
        // icon and two images shows the first image.
        final com.google.android.gms.ads.formats.NativeAd.Image iconImage = mInstallAd.getIcon();
        if (iconImage != null) {
            drawable = iconImage.getDrawable();
        }
        if (drawable == null && mInstallAd.getImages() != null && mInstallAd.getImages().size() > 0) {
            Log.e("SuspensionAdLeftWindow", "initAdMobNativeAppInstallAd: getIcon null");
            drawable = mInstallAd.getImages().get(0).getDrawable();
        }

        String title = mInstallAd.getHeadline().toString();
        adTitle.setText(title);
        adIcon.setImageDrawable(drawable);

        mInstallAdvertiserView.setIconView(adIcon);
        mInstallAdvertiserView.setHeadlineView(adTitle);
        // The icon again doubles as the call-to-action view.
        mInstallAdvertiserView.setCallToActionView(adIcon);
        // Populate the Native Ad View
        mInstallAdvertiserView.setNativeAd(mInstallAd);
        adRoot.addView(mInstallAdView);
    }

    private void bindCustomAd() {
        AdInfoBean mAdInfoBean = adData.csAdInfo;
        // Uses the same shared logo bitmap as the Facebook path, with the ad's name as the title.
        Bitmap mIcon = SuspensionBallAd.getInstance().getLogoImage();
        String mTitle = mAdInfoBean.getName();
        if (mIcon == null || mAdInfoBean == null) {
            dismiss();
        }
        adTitle.setText(mTitle);
        adIcon.setImageBitmap(mIcon);
        // Unlike the Facebook path this uses a click listener, records the click itself and then
        // dismisses.
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatTracker.recordClick(adManager.getCount(), adData.moduleInfo);
                dismiss();
            }
        });
    }

    /**
     * Registers on EventBus when it shows, unless already registered; dismiss() unregisters.
     * isShowing is static, so only one such window shows across all instances, and only with a
     * bound ad.
     */
    public void show() {
        if (!isShowing && adData != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            isShowing = true;
            try {
                // If adding the view throws, the flag is rolled back so a later show() can try
                // again, and the error goes to Reporter.
                windowManager.addView(rootView, layoutParams);
                // The animation and the timer start only after the view was added successfully.
                startEnterAnimation();
                scheduleAutoDismiss();
            } catch (Exception e) {
                isShowing = false;
                Reporter.logError(e);
            } finally {
                // The show is recorded even when adding the view failed. It reads
                // adData.moduleInfo, which the check above ensures is bound.
                AdStatTracker.recordShow(adManager.getCount(), adData.moduleInfo);
            }
        }
    }

    /**
     * Kept as a single instance so that dismiss() can cancel a pending auto-dismiss through
     * removeCallbacks.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void startEnterAnimation() {
        // Slides adRoot in from 180 pixels left of its resting place to its resting place over 500
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adRoot, "translationX", -180, 0);
        animator.setDuration(500);
        animator.start();
    }

    private void scheduleAutoDismiss() {
        // The duration is in seconds with 10 as the default; for example, 10 posts dismissTask
        // after 10000 ms. Zero or a negative value disables the auto-dismiss.
        int duration = SuspensionBallAd.getInstance().getConfig().getAdDuration(10);
        if (duration > 0) {
            AppApplication.postDelayed(dismissTask, duration * 1000L);
        }
    }

    public void dismiss() {
        // The pending task is cancelled on every call, even when the window isn't showing.
        AppApplication.removeCallbacks(dismissTask);
        // The shared flag guards the removal, so a second call does not remove the view again.
        if (isShowing) {
            isShowing = false;
            try {
                windowManager.removeView(rootView);
            } catch (Exception e) {
                Reporter.logError(e);
            }
        }
        // Unregistering runs on every call, whether or not the window was showing.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到与本广告位置相同的事件时关闭界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder event) {
        // SuspensionAdLoader posts IntHolder(3) when its load cycle starts over, so windows whose
        // adapter position equals 3 close.
        if (event.value == adManager.getPosition()) {
            dismiss();
        }
    }

    /**
     * 锁屏界面解锁，要倒数关闭广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(Dummy event) {
        // Schedules another auto-dismiss only when the holder reports a csMopub banner.
        if (adData != null && adData.hasCsMopubBanner()) {
            scheduleAutoDismiss();
        }
    }

}
