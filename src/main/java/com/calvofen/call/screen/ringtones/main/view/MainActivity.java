/*
 * Hosts the LED list fragment in a single container and lays the settings fragment over it on
 * demand. After recreation both fragments are found again by tag, and the list is added only on a
 * fresh start. On each start, once the main thread is idle, it watches the view model's
 * call-allowed stream. A true value shows a non-cancelable permission dialog. A false value with
 * the screen feature on shows a one-time tip and fills in a default video. onStop dismisses the
 * dialog and clears those subscriptions. Back closes settings first, then needs a second press
 * within 2.5 seconds to exit.
 */
package com.calvofen.call.screen.ringtones.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.bean.ScreenLedData;
import com.calvofen.call.screen.ringtones.main.dialog.PermissionDialog;
import com.calvofen.call.screen.ringtones.main.home.MainViewModel;
import com.calvofen.call.screen.ringtones.permission.UsageStatsPermissionDialog;
import com.calvofen.call.screen.ringtones.rate.RateDialog;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.calvofen.call.screen.ringtones.utils.VersionManager;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.phone.call.flash.light.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import lifecycle.rx.scope.android.AndroidScopes;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

  @BindView(R.id.main_container) FrameLayout mContainer;
  MainViewModel mainPresenter;
  PermissionDialog permissionDialog;
  LedListFragment ledListFragment;
  MainSettingFragment settingFragment;

  CompositeDisposable disposables = new CompositeDisposable();

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    return intent;
  }

  /**
   * CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front, so the LED
   * data arrives through onNewIntent instead of starting a second instance.
   */
  public static Intent createLedIntent(Context context, ScreenLedData screenLedData) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("extra_screen_led", screenLedData);
    return intent;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override public boolean isSwipeEnabled() {
    return true;
  }

  @Override
  public void initFragments(Bundle savedInstanceState) {
    // The reveal radius is the screen diagonal, so a circle from any point inside the screen
    // covers all of it. For example, 1080x1920 gives sqrt(1166400 + 3686400) = sqrt(4852800),
    // which is about 2202.9, stored as 2202. This must run before the settings fragment is first
    // shown.
    DisplayMetrics dm = getResources().getDisplayMetrics();
    MainSettingFragment.revealRadius = (int) Math.sqrt(
        dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);

    // After recreation the fragment manager has already restored any added fragments. Looking them
    // up by the same tags used when adding them prevents adding duplicates.
    if (savedInstanceState != null) {
      ledListFragment = LedListFragment.findFragment(getSupportFragmentManager());
      settingFragment = MainSettingFragment.findFragment(getSupportFragmentManager());
    }

    if (ledListFragment == null) {
      ledListFragment = LedListFragment.newInstance();
    }

    if (settingFragment == null) {
      settingFragment = MainSettingFragment.newInstance();
    }

    // On a restore the list fragment is already in the container, so it is added only on first
    // creation.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.main_container, ledListFragment, LedListFragment.class.getSimpleName())
          .commitAllowingStateLoss();
    }
  }

  /**
   * Registers for the event bus here. onDestroy is the matching unregister.
   */
  @Override protected void injectDependencies(Bundle savedInstanceState) {
    AppApplication.getEventBus().register(this);
    mainPresenter = new MainViewModel(AndroidScopes.from(MainActivity.this).provider());
    if (VersionManager.getInstance().isFreshInstall()) {
    } else if (VersionManager.getInstance().isUpgraded()) {
    }
  }

  /**
   * setIntent makes later getIntent calls see this intent. ledListFragment was set in
   * initFragments, and data is inserted only when the extra is present.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    setIntent(intent);

    ScreenLedData screenLedData = (ScreenLedData) intent.getSerializableExtra("extra_screen_led");
    if (screenLedData != null) {
      ledListFragment.insertLedData(screenLedData);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // 判断是否需要授权相应权限
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      // Returning false at the end removes this handler, so the check runs once per onStart, after
      // start-up work has drained from the queue.
      @Override public boolean queueIdle() {
        // 如果上一次show 消失
        disposables.clear();
        // Any subscription left from an earlier start is disposed first, so repeated starts never
        // stack observers on the same stream.
        if (ViewUtils.isActivityAlive(MainActivity.this)) {
          disposables.add(mainPresenter.observeCallAllowed()
              .subscribe(new Consumer<Boolean>() {
                @Override public void accept(Boolean enabled) throws Exception {
                  // A value can arrive after the activity has finished. In that case the
                  // subscription is dropped and nothing is shown.
                  if (!ViewUtils.isActivityAlive(MainActivity.this)) {
                    disposables.clear();
                    return;
                  }
                  if (enabled) {
                    // Dismissing any earlier dialog before building a new one keeps at most one
                    // permission dialog on screen.
                    if (permissionDialog != null && permissionDialog.isAdded()) {
                      permissionDialog.dismissAllowingStateLoss();
                    }
                    PermissionDialog.Builder permissionDialogBuilder =
                        new PermissionDialog.Builder(MainActivity.this);
                    permissionDialogBuilder.setCloseListener(mainPresenter.getCallSettingsConsumer())
                        .setNotifyListener(mainPresenter.getNotifyAccessConsumer())
                        .setFloatListener(mainPresenter.getFloatAccessConsumer());
                    permissionDialog = (PermissionDialog) permissionDialogBuilder.build();
                    permissionDialog.setCancelable(false);
                    permissionDialog.show(MainActivity.this.getSupportFragmentManager());
                  } else {
                    // 判断是否开启了Screen Led功能
                    if (AppConfigManager.getInstance().getConfig().shouldShowLedOpenedTip() &&
                        AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                      // The tip shows once, because the flag is turned off immediately. An empty
                      // selected video path is then replaced with "default".
                      ToastUtil.showToast(AppApplication.getAppContext(), R.string.setting_screen_led_opened);
                      AppConfigManager.getInstance().getConfig().setShowLedOpenedTip(false);
                      String path = AppConfigManager.getInstance().getConfig().getSelectedScreenVideo(null);
                      if (TextUtils.isEmpty(path)) {
                        AppConfigManager.getInstance().getConfig().setSelectedScreenVideo("default");
                      }

                      // This subscription is not added to disposables, so clear() in onStop or in
                      // the next idle pass does not dispose it. Its end depends on the lifecycle
                      // scope transformer.
                      mainPresenter.getOverlayObservable()
                          .compose(RxSchedulers.<Boolean>applySchedulers())
                          .compose(AndroidScopes.from(MainActivity.this).bindToLifecycle())
                          .subscribe(new Consumer<Boolean>() {
                            @Override public void accept(Boolean b) throws Exception {
                              Log.e(MainActivity.class.getSimpleName(), "accept: read contact permission:" + b);
                            }
                          }, new Consumer<Throwable>() {
                            @Override public void accept(Throwable throwable) throws Exception {
                              throwable.printStackTrace();
                            }
                          });
                    }
                  }
                }
              }));
        }

        return false;
      }
    });
  }

  @Subscribe public void onMoveToFirst(MoveToFirstEvent event) {
  }

  public static class MoveToFirstEvent {
  }

  /**
   * dismissAllowingStateLoss avoids an exception if state was already saved. Nulling the field
   * makes the next start build a fresh dialog.
   */
  @Override protected void onStop() {
    super.onStop();
    // 如果显示则消失
    if (permissionDialog != null) {
      permissionDialog.dismissAllowingStateLoss();
      permissionDialog = null;
    }
    disposables.clear();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The low 16 bits are masked because FragmentActivity puts a fragment index in the upper bits
    // of requests started from fragments. A fragment's request 1 can come back as 0x10001, and
    // 0x10001 & 0xffff = 1.
    if (1 == (requestCode & 0xffff)) {
      if (resultCode == RESULT_OK) {
        // Deferred until the queue is idle so the dialog is shown after the activity has resumed
        // from the result. The rate dialog takes precedence; the usage-stats prompt appears only
        // when no rate dialog is due.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
          @Override
          public boolean queueIdle() {
            if (mainPresenter != null) {
              if (mainPresenter.shouldShowRateDialog()) {
                RateDialog rateDialog = (RateDialog) new RateDialog.RateDialogBuilder(
                    MainActivity.this).setSupport(false).build();
                rateDialog.setCancelable(true);
                rateDialog.show(MainActivity.this.getSupportFragmentManager());
              } else if (mainPresenter.isBannerEnabled()) {
                showUsageStatsPermission();
              }
            }
            return false;
          }
        });
      }
    }
  }

  /**
   * Only the positive button starts the usage check. The dialog cannot be cancelled, so a button
   * is the way out.
   */
  private void showUsageStatsPermission() {
    UsageStatsPermissionDialog usageStatsPermissionDialog =
        (UsageStatsPermissionDialog) new UsageStatsPermissionDialog.Builder(MainActivity.this).build();
    usageStatsPermissionDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            mainPresenter.startUsageCheck();
            break;
        }
      }
    });
    usageStatsPermissionDialog.setCancelable(false);
    usageStatsPermissionDialog.show(getSupportFragmentManager());
  }

  /**
   * Creates the fragment lazily if initFragments left it null. MainSettingFragment.show adds it
   * the first time and only un-hides it after that.
   */
  public void showSettingFragment() {
    if (settingFragment == null) {
      settingFragment = MainSettingFragment.newInstance();
    }
    settingFragment.show(getSupportFragmentManager(), R.id.main_container);
  }

  /**
   * commitNow applies the change synchronously, so the list's visibility is settled before a
   * reveal animation on the settings panel starts or ends.
   */
  public void setLedListVisible(boolean visible) {
    if (visible) {
      getSupportFragmentManager().beginTransaction()
          .show(ledListFragment)
          .commitNow();
    } else {
      getSupportFragmentManager().beginTransaction()
          .hide(ledListFragment)
          .commitNow();
    }
  }

  private void hideSettingFragment() {
    if (isSettingFragmentShown()) {
      settingFragment.hide(getSupportFragmentManager());
    }
  }

  /**
   * isVisible is false while the fragment is hidden or not added, so back only closes settings
   * when they are actually showing.
   */
  private boolean isSettingFragmentShown() {
    return (settingFragment != null && settingFragment.isVisible());
  }

  /**
   * With a start value of 0, the first press always exceeds the 2500 ms window and shows the
   * toast.
   */
  private long lastBackPressTime = 0;

  /**
   * Example: a press at time t shows the toast. A press at t+2000 is within 2500 ms and exits. A
   * press at t+3000 shows the toast again and restarts the window.
   */
  @Override public void onBackPressed() {
    if (isSettingFragmentShown()) {
      hideSettingFragment();
    } else if (System.currentTimeMillis() - lastBackPressTime > 2500) {
      ToastUtil.showToast(this, R.string.double_click_exit_app);
      lastBackPressTime = System.currentTimeMillis();
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    AppApplication.getEventBus().unregister(this);
    super.onDestroy();
  }
}
