/*
 * Shows a full-screen overlay window holding a native ad view and a hidden WebView, and tears it
 * down again. onAction registers this view on the event bus and with the home-key watcher, adds it
 * to the WindowManager and binds the ad; onReset removes the window, which triggers
 * onDetachedFromWindow and so recycle, which undoes those registrations. While attached, a
 * self-reposting runnable hides or shows the overlay each second depending on which activity is in
 * front. The back key, the home key, the ad's own callbacks and an event-bus message with value 2
 * all lead to onReset, and the back and home paths are guarded by ScreenOnAdControl.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdListItem;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdControl;
import com.calvofen.call.screen.ringtones.ad.unlock.UnlockAdController;
import com.calvofen.call.screen.ringtones.ad.unlock.widget.AdViewContract;
import com.calvofen.call.screen.ringtones.ad.unlock.widget.ScreenOnNativeAdView;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.calvofen.call.screen.ringtones.utils.ActivityUtils;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.widget.ItemActions;
import com.facebook.ads.AudienceNetworkActivity;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Floating overlay window hosting a native ad and an ad choices web page */
public class ScreenOnNativeFloatView extends FrameLayout implements
    AdViewContract, ItemActions {

  /**
   * Filled by the generated ScreenOnNativeFloatView_ViewBinding when init calls ButterKnife.bind,
   * and nulled by recycle.
   */
  @BindView(R.id.ad_screen_on_native)
  ScreenOnNativeAdView mAdScreenOnNative;

  @BindView(R.id.ad_webview)
  WebView mWebView;

  /**
   * Kept so recycle can clear the bound fields exactly once; it is nulled right after unbinding.
   */
  Unbinder binding;

  /**
   * Window parameters passed to addView in onAction; they are built once in init.
   */
  protected WindowManager.LayoutParams layoutParams;

  /**
   * True only between a successful addView in onAction and the next onReset or a failed onAction;
   * it stops the window being added twice or removed when absent.
   */
  private boolean attached = false;
  private WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
  /**
   * Ad source shared by this view and the inner ad view; onReset calls refresh on it after each
   * showing.
   */
  private AdListItem adController = new UnlockAdController();
  /**
   * Held so unregisterHomeWatcher can remove the same listener instance that registerHomeWatcher
   * added.
   */
  private HomeWatcherReceiver.HomeKeyCallback homeKeyCallback;

  private Runnable visibilityChecker = new Runnable() {
    @Override
    public void run() {
      // hide this view while the Audience Network activity is in front, re-check every second
      if (ActivityUtils.isActivityOnTop(AudienceNetworkActivity.class, AppApplication.getAppContext())) {
        try {
          setVisibility(GONE);
        } catch (Exception e) {
        }
      } else {
        try {
          setVisibility(VISIBLE);
        } catch (Exception e) {
        }
      }

      // Reposts itself, so the check runs once per second until cancelVisibilityCheck removes it
      // in recycle.
      AppApplication.postDelayed(this, 1000);
    }
  };

  public ScreenOnNativeFloatView(@NonNull Context context) {
    super(context);
    init();
  }

  public ScreenOnNativeFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScreenOnNativeFloatView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Shared by all three constructors, so the layout is inflated and the window set up whichever
   * one the framework uses.
   */
  private void init() {
    inflate(getContext(), R.layout.widget_float_ad_screen_on_native, this);

    // The layout editor gets only the inflated layout, with no binding, window parameters or
    // WebView setup.
    if (!isInEditMode()) {
      binding = ButterKnife.bind(this);

      this.layoutParams = new WindowManager.LayoutParams();

      this.layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      layoutParams.x = 0;
      layoutParams.y = 0;
      layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      // Android 7.0 (API 24) and later get TYPE_PHONE, older releases TYPE_TOAST.
      this.layoutParams.type = (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) ?
          WindowManager.LayoutParams.TYPE_PHONE :
          WindowManager.LayoutParams.TYPE_TOAST;

      setLayoutParams(new WindowManager.LayoutParams(
          DisplayUtil.getScreenWidth(AppApplication.getAppContext()),
          DisplayUtil.getScreenHeight(AppApplication.getAppContext())));

      // Lets the overlay take focus so dispatchKeyEvent sees the back key.
      setFocusableInTouchMode(true);

      setupWebView();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    WebSettings settings = mWebView.getSettings();

    settings.setJavaScriptEnabled(true);
    //自适应屏幕
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    //开启放大缩小
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setDisplayZoomControls(false);

    // Scale 1 together with wide-viewport and overview mode makes the page fit the view width on
    // first load.
    mWebView.setInitialScale(1);
    mWebView.setHorizontalScrollBarEnabled(false);
    mWebView.setVerticalScrollBarEnabled(false);
    mWebView.setWebViewClient(new WebViewClient(){
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link opens in this same WebView, and returning true keeps the system from passing
        // it to another app.
        mWebView.loadUrl(url);
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels that load instead of proceeding.
        handler.cancel();
      }
    });

    // Stays hidden until the ad's choice button makes it visible; the back key hides it again.
    mWebView.setVisibility(GONE);
  }

  @Override
  public void onAction() {
    // A second call while the overlay is up does nothing.
    if (!attached) {
      try {
        AppApplication.getEventBus().register(this);
        registerHomeWatcher();
        windowManager.addView(this, layoutParams);

        // Set after addView returns, so a failure in addView leaves the flag false for the catch
        // block.
        attached = true;
        bind(adController, new AdViewListener() {
          @Override
          public void onCloseClick() {
            onReset();
          }

          @Override
          public void onChoiceClick() {
            mWebView.setVisibility(VISIBLE);
            mWebView.loadUrl("https://m.facebook.com/ads/audience_network/?refsrc=https%3A%2F%2Fm.facebook.com%2Fads%2Fad_choices&_rdr");
          }

          @Override
          public void onAdFinished() {
            onReset();
          }
        });

        onAdShown();
      } catch (Exception e) {
        e.printStackTrace();
        attached = false;
        // Undoes the event-bus and home-watcher registrations made before the failure.
        recycle();
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The one-second visibility check starts only once the window really is attached.
    showIfAdReady();
  }

  @Override
  public boolean isShowing() {
    return attached;
  }

  @Override
  public void onReset() {
    if (attached) {
      try {
        // Removing the view detaches it, which runs onDetachedFromWindow and therefore recycle.
        windowManager.removeView(this);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        attached = false;
        adController.refresh();
      }
    }
  }

  @Override
  public void bind(AdListItem controller, AdViewListener listener) {
    if (mAdScreenOnNative != null) {
      // Forwards this view's own adController, not the controller argument.
      mAdScreenOnNative.bind(adController, listener);
    }
  }

  @Override
  public void onAdShown() {
    if (mAdScreenOnNative != null) {
      mAdScreenOnNative.onAdShown();
    }
  }

  @Override
  public void onAdHidden() {

  }

  @Override
  public void onAdPaused() {

  }

  @Override
  public void onAdResumed() {

  }

  @Override
  public void recycle() {
    cancelVisibilityCheck();
    unregisterHomeWatcher();
    AppApplication.getEventBus().unregister(this);

    if (mAdScreenOnNative != null) {
      mAdScreenOnNative.recycle();
      mAdScreenOnNative = null;
    }

    if (mWebView != null) {
      if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
      }

      mWebView.destroy();
    }

    if (binding != null) {
      binding.unbind();
      binding = null;
    }
  }

  private void registerHomeWatcher() {
    // The listener is rebuilt on each onAction and registered with the receiver's static list.
    homeKeyCallback = new HomeWatcherReceiver.HomeKeyListener() {
      @Override
      public void onHomeKey() {
        // A home press closes the overlay only when passesRandomGate(true) returns true; otherwise
        // the overlay stays.
        if (ScreenOnAdControl.getInstance().passesRandomGate(true)) {
          onReset();
        }
      }
    };
    HomeWatcherReceiver.addHomeListener(homeKeyCallback);
  }

  private void unregisterHomeWatcher() {
    if (homeKeyCallback != null) {
      HomeWatcherReceiver.removeHomeListener(homeKeyCallback);
      homeKeyCallback = null;
    }
  }

  /**
   * Runs on the main thread because it touches the window; only an IntHolder whose value is 2
   * closes the overlay, and any other value is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdCloseEvent(IntHolder event) {
    if (event.value == 2) {
      onReset();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Covers both onReset and any other way the window is removed, so timers, listeners, the
    // WebView and the bindings are released.
    recycle();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back is consumed on both down and up events; every other key goes to the normal dispatch.
    boolean stop = true;

    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_BACK:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          // The first back release blanks and hides an open ad-choices page; only a back with no
          // page showing may close the overlay.
          if (mWebView.getVisibility() == VISIBLE) {
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(GONE);
          } else {
            // Closing on back needs passesRandomGate(false) to return true.
            if (ScreenOnAdControl.getInstance().passesRandomGate(false)) {
              onReset();
            }
          }
        }
        break;
      default:
        stop = super.dispatchKeyEvent(event);
        break;
    }

    return stop;
  }

  /**
   * Starts the periodic visibility check while a Facebook native ad is loaded
   */
  private void showIfAdReady() {
    // Checks for a holder with a Facebook native ad, so other ad kinds never start the visibility
    // loop.
    if (adController != null && adController.getHolder() != null &&
        adController.getHolder().hasFbNativeAd()) {
      AppApplication.postDelayed(visibilityChecker, 1000);
    }
  }

  private void cancelVisibilityCheck() {
    AppApplication.removeCallbacks(visibilityChecker);
  }
}
