/*
 * A full-screen settings panel that MainActivity adds over its container once and then toggles
 * with show and hide rather than removing it. On Lollipop and later, each appearance and
 * disappearance is a circular reveal centred on the toolbar icon. Clicks on the LED, screen and
 * ringtone rows go to presenter actions, and presenter streams keep their checked state current.
 * Whenever the panel starts or is un-hidden, an idle callback watches the selected screen video
 * and the screen state to decide whether the ringtone and usage-access rows are visible.
 * RevealAnimatorListener's animationRunning flag blocks overlapping hides, and the LED list is
 * hidden once the panel is fully revealed.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.about.AboutActivity;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdManager;
import com.calvofen.call.screen.ringtones.ad.setting.view.SettingNativeAdView;
import com.calvofen.call.screen.ringtones.base.BaseFragment;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.feedback.FeedBackActivity;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.home.MainPresenter;
import com.calvofen.call.screen.ringtones.plugin.PluginLoader;
import com.calvofen.call.screen.ringtones.plugin.PluginManager;
import com.calvofen.call.screen.ringtones.rate.RateDialog;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.test.TestUtils;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.calvofen.call.screen.ringtones.widget.SettingItem;
import com.jakewharton.rxbinding2.view.RxView;
import com.phone.call.flash.light.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import lifecycle.rx.scope.android.AndroidScopes;

public class MainSettingFragment extends BaseFragment {

  @BindView(R.id.main_setting_setter_call_led) SettingItem mMainSettingSetterFlashLed;
  @BindView(R.id.main_setting_setter_call_screen) SettingItem mMainSettingSetterScreenLed;
  @BindView(R.id.main_setting_setter_ringtone_switch) SettingItem mMainSettingSetterRingtone;
  @BindView(R.id.main_setting_rate) SettingItem mMainSettingRate;
  @BindView(R.id.main_setting_about) SettingItem mMainSettingAbout;
  @BindView(R.id.main_setting_feedback) SettingItem getmMainSettingFeedback;
  @BindView(R.id.sna_setting_ad_native) SettingNativeAdView mSettingNativeAdView;
  @BindView(R.id.iv_toolbar_setting_close) ImageView mBarClose;
  @BindView(R.id.rl_setting_request_access_permission) View mRequestAccessPermission;
  @BindView(R.id.sv_setting_root) ScrollView mScrollView;

  /**
   * Written by MainActivity.initFragments as the screen diagonal. If it is still 0 when an
   * animation runs, the circle never grows.
   */
  public static int revealRadius;
  /**
   * These static fields read the application context when the class loads, so AppApplication must
   * already be initialised. The x centre is half of 56dp: if dpToPx returns 168, it is 84.
   */
  public static int revealCenterX = DisplayUtil.dpToPx(AppApplication.getAppContext(), 56.0F) / 2;
  /**
   * The status bar height is added so the centre sits halfway down a 56dp toolbar placed under the
   * status bar.
   */
  public static int revealCenterY = AppApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.status_bar_height)
      + DisplayUtil.dpToPx(AppApplication.getAppContext(), 56.0F) / 2;
  private MainActivity mainActivity;
  /**
   * True between an animation's start and its end or cancel. hideWithAnimation returns early while
   * it is set, so repeated close taps cannot start overlapping animations.
   */
  private boolean animationRunning;
  MainPresenter settingPresenter;
  /**
   * Set by the video-path subscription and read by the screen-state subscription. It keeps its
   * previous value when a plugin lookup finds nothing.
   */
  private boolean ringtoneSupported = false;

  public static MainSettingFragment newInstance() {
    Bundle args = new Bundle();
    MainSettingFragment fragment = new MainSettingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public static MainSettingFragment findFragment(FragmentManager fragmentManager) {
    return (MainSettingFragment) fragmentManager.findFragmentByTag(MainSettingFragment.class.getSimpleName());
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The cast means this fragment can only be attached to MainActivity. Any other host throws a
    // ClassCastException here.
    mainActivity = (MainActivity) context;
  }

  @Override protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
    View layout = inflater.inflate(getLayoutId(), container, false);
    // The first layout pass is the earliest point at which the view has a size for the reveal. The
    // listener removes itself so the animation runs only once, on the initial add.
    layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
        int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Animator anim = ViewAnimationUtils.createCircularReveal(v, revealCenterX, revealCenterY, 0, revealRadius);
          anim.addListener(new RevealAnimatorListener());
          anim.setInterpolator(new DecelerateInterpolator(2f));
          anim.setDuration(500);
          anim.start();
        }
        View toolbarSettingClose =
            v.findViewById(R.id.iv_toolbar_setting_close);
        toolbarSettingClose.animate().rotationBy(360);
      }
    });

    return layout;
  }

  @Override protected void initView(View view, Bundle savedInstanceState) {
		TraceUtil.beginSection("MainSetting-initView");
    // report state
    StatisticsReporter.reportAction("c000_change_setting");

    // A new presenter is created for each view, and every subscription below is bound to the
    // fragment's lifecycle scope.
    settingPresenter = new MainPresenter(AndroidScopes.from(this).provider());

    RxView.clicks(mMainSettingSetterFlashLed)
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(settingPresenter.getLedSettingAction());

    RxView.clicks(mMainSettingSetterScreenLed)
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(settingPresenter.getScreenSettingAction());

    RxView.clicks(mMainSettingSetterRingtone)
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(settingPresenter.getRingtoneSettingAction());

    settingPresenter.observeLedState()
        .compose(RxSchedulers.<Boolean>applySchedulers())
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(Boolean enable) throws Exception {
            mMainSettingSetterFlashLed.setCheck(enable);
          }
        });

    settingPresenter.observeRingtoneState()
        .compose(RxSchedulers.<Boolean>applySchedulers())
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(Boolean enable) throws Exception {
            mMainSettingSetterRingtone.setCheck(enable);
            // The ringtones action is reported on every emission, including the first state
            // delivered after subscribing.
            StatisticsReporter.reportAction("c000_setting_ringtones");
          }
        });

    settingPresenter.getSettingAdObservable()
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(new Consumer<SettingAdManager.SettingAd>() {
          @Override public void accept(SettingAdManager.SettingAd settingAd) throws Exception {
            mSettingNativeAdView.setAd(settingAd);
          }
        });

    RxView.clicks(mRequestAccessPermission)
        .compose(AndroidScopes.from(this).bindToLifecycle())
        .subscribe(settingPresenter.getPermissionJumpAction());
		TraceUtil.endSection();
  }

  @Override protected void initData(Bundle savedInstanceState) {
  }

  /**
   * The first call adds the panel with the tag that findFragment looks up, and later calls un-hide
   * it. On Lollipop and later no fragment transition is used, because the circular reveal in the
   * layout listener or onHiddenChanged does the animation.
   */
  public void show(FragmentManager fragmentManager, int contentId) {
    if (!isAdded()) {
      fragmentManager.beginTransaction().setTransition(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN
          : FragmentTransaction.TRANSIT_NONE)
          .add(contentId, this, MainSettingFragment.class.getSimpleName())
          .commitAllowingStateLoss();
    } else {
      fragmentManager.beginTransaction().setTransition(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN
          : FragmentTransaction.TRANSIT_NONE).show(this).commitAllowingStateLoss();
    }
    // mBarClose is null until the view is bound, which happens after the first add. Only later
    // shows rotate the icon from here.
    if (null != mBarClose) {
      mBarClose.animate().rotationBy(360);
    }
  }

  public void hide(FragmentManager fragmentManager) {
    hideWithAnimation(fragmentManager, true);
  }

  public void hideWithAnimation(final FragmentManager fragmentManager, boolean animator) {
    // Also ignored before attach, because the LED list can only be restored through mainActivity.
    if (animationRunning || mainActivity == null) {
      // ignore the click while the close animation is running
      return;
    }
    // The list is made visible first so it is already behind the panel while the circle shrinks.
    mainActivity.setLedListVisible(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animator) {
      final View v = getView();
      if (v != null) {
        // The centre's y value is measured from the top of the container. Subtracting v.getTop()
        // converts it to this view's coordinates; when the top equals the status bar height, the
        // centre lands halfway down the toolbar.
        Animator anim = ViewAnimationUtils.createCircularReveal(v, revealCenterX, revealCenterY - v.getTop(),
            revealRadius, 0);
        anim.setInterpolator(new DecelerateInterpolator(2f));
        anim.setDuration(500);
        anim.addListener(new RevealAnimatorListener() {
          @Override public void onAnimationEnd(Animator animation) {
            if (v != null) {
              // The view is set to GONE before calling super, so the base listener's VISIBLE check
              // fails and it does not hide the LED list that was just shown. The fragment is then
              // hidden.
              v.setVisibility(View.GONE);
              super.onAnimationEnd(animation);
              fragmentManager.beginTransaction().hide(MainSettingFragment.this).commitAllowingStateLoss();
            }
          }
        });
        anim.start();
      }
      if (null != mBarClose) {
        mBarClose.animate().rotationBy(360);
      }
    } else {
      // Before Lollipop, or when animator is false, the panel is hidden at once with the standard
      // close transition and no reveal.
      fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
          .hide(this)
          .commit();
    }
  }

  /**
   * Shared by the show and hide animations. It tracks animationRunning, and after a show finishes
   * it hides the list underneath and refreshes the settings ad if none is loaded and the ad view
   * is gone.
   */
  public class RevealAnimatorListener implements Animator.AnimatorListener {
    @Override public void onAnimationStart(Animator animation) {
      animationRunning = true;
    }

    @Override public void onAnimationEnd(Animator animation) {
      animationRunning = false;
      // The visibility check ties the list-hiding step to show animations only: the hide animation
      // sets the view to GONE before calling this.
      if (getView() != null && getView().getVisibility() == View.VISIBLE && mainActivity != null) {
        mainActivity.setLedListVisible(false);
        if (mSettingNativeAdView.getVisibility() == View.GONE && !SettingAdManager.getInstance().isAdLoaded()) {
          SettingAdManager.getInstance().refreshAd();
        }
      }
    }

    @Override public void onAnimationCancel(Animator animation) {
      animationRunning = false;
    }

    @Override public void onAnimationRepeat(Animator animation) {

    }
  }

  /**
   * On un-hide, the view hidden as GONE by the last close is made visible again and revealed, and
   * the rows are refreshed. On hide, the scroll is reset to the top for the next open, and the row
   * subscriptions are disposed.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      final View v = getView();
      if (v != null) {
        v.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Animator anim = ViewAnimationUtils.createCircularReveal(getView(), revealCenterX, revealCenterY, 0, revealRadius);
          anim.addListener(new RevealAnimatorListener());
          anim.setInterpolator(new DecelerateInterpolator(2f));
          anim.setDuration(500);
          anim.start();
        }
      }
      refreshSettingItems();

      StatisticsReporter.reportAction("c000_change_setting");
    } else {
      mScrollView.scrollTo(0, 0);
      cancelSubscriptions();
      StatisticsReporter.reportAction("c000_change_callflash_list");
    }
  }

  /**
   * Holds only the two row subscriptions from refreshSettingItems. They are cleared on stop, on
   * hide, and when a value arrives after the panel went hidden.
   */
  CompositeDisposable disposables = new CompositeDisposable();
  private void refreshSettingItems() {
    // Returns early when the panel is hidden, so the onStart refresh does nothing until the panel
    // is shown.
    if (isHidden()) {
      return;
    }

    if (settingPresenter.shouldShowRateDialog()) {
      StatisticsReporter.reportAction("f000_rate_support_us");
      ViewUtils.show(mMainSettingRate);
    } else {
      ViewUtils.hide(mMainSettingRate);
    }

    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override public boolean queueIdle() {
        // The fragment may have been detached between posting this handler and the queue becoming
        // idle. Returning false runs the handler once.
        if (!isAdded()) {
          return false;
        }
        disposables.add(AppConfigManager.getInstance()
            .observeDefaultScreenVideo(true)
            .subscribe(new Consumer<String>() {
              @Override public void accept(String videoPath) throws Exception {
                if (!isAdded() || isHidden()) {
                  disposables.clear();
                  return;
                }

                // An empty path or "default" means the built-in video, which supports a ringtone.
                // The row is shown only while the call screen is on.
                if (TextUtils.isEmpty(videoPath) || "default".equals(videoPath)) {
                  ringtoneSupported = true;
                  if (AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                    ViewUtils.show(mMainSettingSetterRingtone);
                  } else {
                    ViewUtils.hide(mMainSettingSetterRingtone);
                  }

                  mMainSettingSetterRingtone.setCheck(AppConfigManager.getInstance()
                      .getConfig()
                      .isThemeRingtoneOn());
                } else {
                  // A path ending in ".vdat" counts as supporting a ringtone, but the row stays
                  // hidden.
                  if (videoPath.endsWith(".vdat")) {
                    ringtoneSupported = true;
                    ViewUtils.hide(mMainSettingSetterRingtone);

                    mMainSettingSetterRingtone.setCheck(AppConfigManager.getInstance()
                        .getConfig()
                        .isThemeRingtoneOn());
                  } else {
                    // For any other path the plugin decides. With no plugin for the path,
                    // ringtoneSupported and the row stay as they were.
                    PluginLoader pluginLoader = PluginManager.getInstance().getPlugin(videoPath);
                    if (pluginLoader != null) {
                      ringtoneSupported = pluginLoader.hasRingtone();
                      if (ringtoneSupported) {
                        ViewUtils.show(mMainSettingSetterRingtone);
                      } else {
                        ViewUtils.hide(mMainSettingSetterRingtone);
                      }
                    }
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override public void accept(Throwable throwable) throws Exception {
                Reporter.logError(throwable);
              }
            }));

        // This subscription is added after the video one, so it uses whatever ringtoneSupported
        // holds when it emits. Screen off hides both rows. Screen on shows the usage-access row
        // only for a local-up user on Lollipop or later without usage access.
        disposables.add(settingPresenter.observeScreenState()
            .subscribe(new Consumer<Boolean>() {
              @Override public void accept(Boolean enable) throws Exception {
                mMainSettingSetterScreenLed.setCheck(enable);
                if (!enable) {
                  ViewUtils.hide(mMainSettingSetterRingtone);
                  ViewUtils.hide(mRequestAccessPermission);
                } else {
                  if (ringtoneSupported) {
                    ViewUtils.show(mMainSettingSetterRingtone);
                  } else {
                    ViewUtils.hide(mMainSettingSetterRingtone);
                  }

                  if (TestUtils.isLocalUpUser() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                      && !PermissionUtils.hasUsageAccessPermission()) {
                    ViewUtils.show(mRequestAccessPermission);
                    StatisticsReporter.reportAction("f000_call_permission");
                  } else {
                    ViewUtils.hide(mRequestAccessPermission);
                  }
                }
              }
            }));
        return false;
      }
    });
  }

  private void cancelSubscriptions() {
    disposables.clear();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_main_setting;
  }

  /**
   * Rebuilds the row subscriptions on each start. onStop disposes them, so nothing updates while
   * the fragment is stopped.
   */
  @Override public void onStart() {
    super.onStart();
    refreshSettingItems();

  }

  @Override public void onStop() {
    super.onStop();
    cancelSubscriptions();
  }

  @OnClick({R.id.iv_toolbar_setting_close, R.id.main_setting_rate, R.id.main_setting_feedback, R.id.main_setting_about})
  public void onViewClicked(View view) {
    // Close runs the animated hide. Rate opens the dialog in support mode through the child
    // fragment manager. Feedback and about each start their own activity.
    switch (view.getId()) {
      case R.id.iv_toolbar_setting_close:
        hide(getFragmentManager());
        StatisticsReporter.reportAction("c000_setting_close");
        break;
      case R.id.main_setting_rate:
        StatisticsReporter.reportAction("c000_rate_support_us");
        RateDialog rateDialog = (RateDialog) new RateDialog.RateDialogBuilder(getContext()).setSupport(true).build();
        rateDialog.setCancelable(true);
        rateDialog.show(getChildFragmentManager());
        break;
      case R.id.main_setting_feedback:
        startActivity(FeedBackActivity.createIntent(getContext()));
        StatisticsReporter.reportAction("c000_setting_feedback");
        break;
      case R.id.main_setting_about:
        startActivity(AboutActivity.newIntent(getContext()));
        StatisticsReporter.reportAction("c000_setting_about");
        break;
    }
  }
}
