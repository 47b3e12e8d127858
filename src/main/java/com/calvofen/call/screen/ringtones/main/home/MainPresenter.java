/*
 * Backs the home screen by exposing the setting toggles, the permission jump and the rate-dialog
 * check as Consumers and booleans the view calls, and by relaying loaded setting ads through a
 * subject. onCreate builds a periodic checker that polls notification permission and reopens
 * MainActivity; permissionJumpAction starts that checker and unsubscribe stops and clears it.
 * onStart and onStop register and unregister the presenter on the app event bus, where a Filler
 * event triggers emitSettingAd. The toggles write to the shared AppConfigManager config, and the
 * observe methods expose that same state.
 */
package com.calvofen.call.screen.ringtones.main.home;

import android.content.Intent;
import android.os.Build;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ChangeEventListener;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdManager;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdManager.SettingAd;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.guide.PermissionGuideActivity;
import com.calvofen.call.screen.ringtones.holder.Filler;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.calvofen.call.screen.ringtones.polling.PeriodicChecker;
import com.calvofen.call.screen.ringtones.rate.RateConfig;
import com.calvofen.call.screen.ringtones.service.FlashService;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.test.TestUtils;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the home screen. It extends ChangeEventListener, so its lifecycle runs through the
 * onCreate, onStart and onStop overrides and through unsubscribe.
 */
public class MainPresenter extends ChangeEventListener {
    /**
     * Created in onCreate, started by permissionJumpAction and stopped in unsubscribe; it is null
     * outside that window.
     */
    private PeriodicChecker notifyChecker;

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // After onComplete the PublishSubject ignores further onNext calls, so emitSettingAd after
        // unsubscribe sends nothing, and current subscribers receive completion.
        settingAdSubject.onComplete();
        if (notifyChecker != null) {
            notifyChecker.stop();
            // Cleared so that a later unsubscribe does not stop the checker twice.
            // permissionJumpAction calls start on this field, so it relies on onCreate having run
            // since the last unsubscribe.
            notifyChecker = null;
        }
    }

    public MainPresenter(Observable<Integer> changeEventObservable) {
        super(changeEventObservable);
        subscribe();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The name, the 500, the 60 and the final true pass straight to PeriodicChecker, which
        // gets the notification-permission condition paired with the runnable below.
        notifyChecker = new PeriodicChecker("CHECK-NOTIFY", 500, 60, new PeriodicChecker.CheckCondition() {
            @Override
            public boolean check() {
                return PermissionUtils.hasNotificationPermission();
            }
        }, new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.reportAction("t000_call_permis_succeed");
                Intent intent = MainActivity.createIntent(AppApplication.getAppContext());
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context. CLEAR_TOP brings an existing MainActivity in the task to the top and
                // finishes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppApplication.getAppContext().startActivity(intent);
            }
        }, true);
    }

    @Override
    public void onStart() {
        // The @Subscribe handler onSettingAdReady lives on this object. onStop passes the same
        // object to unregister on the same bus.
        AppApplication.getEventBus().register(this);
    }

    public Consumer<Object> getPermissionJumpAction() {
        return permissionJumpAction;
    }

    private final Consumer<Object> permissionJumpAction = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            StatisticsReporter.reportAction("c000_call_permis_jump");
            PermissionUtils.requestFloatPermission(AppApplication.getAppContext());
            // The guide activity goes through AppApplication.postDelayed with 100 ms, so it is not
            // started in the same call as the float-permission request.
            AppApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AppApplication.getAppContext(), PermissionGuideActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getAppContext().startActivity(intent);
                }
            }, 100L);
            notifyChecker.start();
        }
    };


    /*******SettingAd************************************************************************************/
    private Subject<SettingAd> settingAdSubject = PublishSubject.create();

    /**
     * Emits only when SettingAdManager already holds a loaded ad. A PublishSubject reaches only
     * observers subscribed at that moment, so a later subscriber misses this ad until the next
     * emit.
     */
    public void emitSettingAd() {
        SettingAd d = SettingAdManager.getInstance().getLoadedAd();
        if (d != null) {
            settingAdSubject.onNext(d);
        }
    }

    public Observable<SettingAd> getSettingAdObservable() {
        return settingAdSubject;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingAdReady(Filler filler) {
        emitSettingAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppApplication.getEventBus().unregister(this);
    }

    /**
     * When TestUtils.isLocalUpUser is true, the result is hasFloatPermission alone. Otherwise the
     * result is true when hasFloatPermission is true, or on API 21 and above when notification
     * permission is missing, and false in every other case. shouldShowRateDialog returns false
     * whenever this returns true.
     */
    public static boolean isPermissionNeeded()
    {
        if (TestUtils.isLocalUpUser())
        {
            return PermissionUtils.hasFloatPermission(AppApplication.getAppContext());
        }
        else
        {
            if (PermissionUtils.hasFloatPermission(AppApplication.getAppContext())) {
                return true;
            }

            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                if (!PermissionUtils.hasNotificationPermission()) {
                    return true;
                }
            }
            return false;
        }
    }

    public Consumer<Object> getLedSettingAction() {
        return ledSettingAction;
    }

    private final Consumer<Object> ledSettingAction = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            StatisticsReporter.reportAction("c000_setting_led");
            // Reads the current LED flag and writes its inverse. With the LED off, on becomes
            // true, the toast says opened and showBlink runs with 3; a second tap writes false and
            // cancels the blink.
            boolean on = !AppConfigManager.getInstance().getConfig().isCallLedOn();
            AppConfigManager.getInstance().getConfig().setCallLedOn(on);

            if (on) {
                ToastUtil.showToast(AppApplication.getAppContext(), R.string.setting_call_led_opened);
                FlashService.showBlink(AppApplication.getAppContext(), 3);
            } else {
                ToastUtil.showToast(AppApplication.getAppContext(), R.string.setting_call_led_closed);
                FlashService.cancelBlink(AppApplication.getAppContext());
            }
        }
    };

    public Consumer<Object> getScreenSettingAction() {
        return screenSettingAction;
    }

    private final Consumer<Object> screenSettingAction = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            StatisticsReporter.reportAction("c000_setting_screen");

            // Turning the screen on sets the screen-enabled-before flag and shows no toast.
            // Turning it off shows a toast and leaves that flag as it was. Either way, the new
            // state is written last.
            boolean on = !AppConfigManager.getInstance().getConfig().isCallScreenOn();
            if (on) {
                AppConfigManager.getInstance().getConfig().setScreenEnabledBefore(true);

            } else {
                ToastUtil.showToast(AppApplication.getAppContext(), R.string.setting_screen_led_closed);
            }
            AppConfigManager.getInstance().getConfig().setCallScreenOn(on);
        }
    };

    public Consumer<Object> getRingtoneSettingAction() {
        return ringtoneSettingAction;
    }

    private final Consumer<Object> ringtoneSettingAction = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            // Same invert-and-write pattern as the LED toggle, but with no statistics report and
            // no service call.
            boolean on = !AppConfigManager.getInstance().getConfig().isThemeRingtoneOn();
            AppConfigManager.getInstance().getConfig().setThemeRingtoneOn(on);

            if (on) {
                ToastUtil.showToast(AppApplication.getAppContext(), R.string.dialog_ringtone_on);
            } else {
                ToastUtil.showToast(AppApplication.getAppContext(), R.string.dialog_ringtone_off);
            }
        }
    };

    public Observable<Boolean> observeRingtoneState() {
        return AppConfigManager.getInstance().observeThemeRingtoneOn(true);
    }

    public Observable<Boolean> observeLedState() {
        return AppConfigManager.getInstance().observeCallLedOn(true);
    }

    public Observable<Boolean> observeScreenState() {
        return AppConfigManager.getInstance().observeCallScreenOn(true);
    }

    public boolean shouldShowRateDialog() {
        RateConfig c = ConfigProxyFactory.create(RateConfig.class);

        // Example: rate active, trigger mode 1 and an enter count of 5 against a trigger count of
        // 3 all pass. A trigger mode of 2, or an enter count equal to the trigger count, returns
        // false.
        boolean cond = c.isRateActive() &&
                c.getRateTriggerMode(1) != 2 &&
                c.getEnterCount(0) > c.getTriggerEnterCount(0);
        if (!cond)
            return false;

        // A value of 1 requires the call LED to be on, 2 requires it to be off, and any other
        // value sets no LED condition. The screen check below follows the same pattern.
        if (c.getShouldOpenLed(1) == 1) {
            if (!AppConfigManager.getInstance().getConfig().isCallLedOn()) {
                return false;
            }
        } else if (c.getShouldOpenLed(1) == 2) {
            if (AppConfigManager.getInstance().getConfig().isCallLedOn()) {
                return false;
            }
        }
        if (c.getShouldOpenScreen(1) == 1) {
            if (!AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                return false;
            }
        } else if (c.getShouldOpenScreen(1) == 2) {
            if (AppConfigManager.getInstance().getConfig().isCallScreenOn()) {
                return false;
            }
        }

        if (isPermissionNeeded()) {
            return false;
        }

        return true;
    }
}
