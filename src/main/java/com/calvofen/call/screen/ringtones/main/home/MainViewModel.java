/*
 * Backs the home screen. Each of three access consumers opens one Android settings screen, posts
 * the permission guide on top of it after 100 ms, and starts a PeriodicChecker that brings
 * MainActivity back once its condition holds. The other members read shared state.
 * observeCallAllowed combines the call-screen setting with MainPresenter.isPermissionNeeded, and
 * callSettingsConsumer switches call features off while permissions are needed.
 * shouldShowRateDialog checks the stored rate prefs against the LED and call-screen settings.
 */
package com.calvofen.call.screen.ringtones.main.home;

import android.content.Intent;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ChangeEventListener;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.guide.PermissionGuideActivity;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.calvofen.call.screen.ringtones.permission.UsagePermissionPrefs;
import com.calvofen.call.screen.ringtones.polling.PeriodicChecker;
import com.calvofen.call.screen.ringtones.rate.RateConfig;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Home screen view model. It opens the permission settings screens, polls for the permissions
 * through three PeriodicCheckers, and decides whether the rate dialog should be shown. The
 * checkers exist only between onCreate and unsubscribe.
 */
public class MainViewModel extends ChangeEventListener {

    /**
     * Preferences proxy built in the constructor; shouldShowRateDialog reads all of its rate
     * counters and modes from it.
     */
    private RateConfig rateManager;
    private PeriodicChecker usageChecker;
    private PeriodicChecker floatChecker;
    private PeriodicChecker notifyChecker;

    private UsagePermissionPrefs permissionManager;

    /**
     * Starts the permission guide. Each consumer posts it 100 ms after opening its settings screen,
     * so that it starts on top of it.
     */
    private final Runnable guideStarter = new Runnable() {
        @Override
        public void run() {
            // The application context is not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            Intent guideIntent = new Intent(AppApplication.getAppContext(), PermissionGuideActivity.class);
            guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppApplication.getAppContext().startActivity(guideIntent);
        }
    };

    /**
     * Opens the usage access settings, then the permission guide 100 ms later, then starts
     * usageChecker. This must run after onCreate, because usageChecker is null before it.
     */
    private final Consumer<Object> usageAccessConsumer = new Consumer<Object>() {

        @Override
        public void accept(Object o) throws Exception {
            PermissionUtils.openUsageAccessSettings(AppApplication.getAppContext());
            AppApplication.postDelayed(guideStarter, 100);
            usageChecker.start();
        }
    };

    /**
     * Same sequence as the usage consumer, but for overlay settings, and it starts floatChecker.
     * It also needs onCreate to have run.
     */
    private final Consumer<Object> floatAccessConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            PermissionUtils.requestFloatPermission(AppApplication.getAppContext());
            AppApplication.postDelayed(guideStarter, 100);
            floatChecker.start();
        }
    };

    /**
     * Same sequence for the notification listener settings; it starts notifyChecker, so it also
     * needs onCreate to have run.
     */
    private final Consumer<Object> notifyAccessConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            PermissionUtils.openNotificationListenerSettings(AppApplication.getAppContext());
            AppApplication.postDelayed(guideStarter, 100);
            notifyChecker.start();
        }
    };

    /**
     * Acts only when MainPresenter reports that permissions are still needed. It then clears the
     * selected screen video and turns off both the theme ringtone and the call screen in the
     * shared config. With all permissions granted it does nothing.
     */
    private final Consumer<Object> callSettingsConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            if (MainPresenter.isPermissionNeeded()) {
                AppConfigManager.getInstance().getConfig().setSelectedScreenVideo("");
                AppConfigManager.getInstance().getConfig().setThemeRingtoneOn(false);
                AppConfigManager.getInstance().getConfig().setCallScreenOn(false);
            }
        }
    };

    /**
     * Observable.create runs this body again on each subscription, so every subscriber gets a
     * fresh check: one value, true when overlay permission is missing, then completion.
     */
    private final Observable<Boolean> overlayObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {

        @Override
        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
            emitter.onNext(!PermissionUtils.hasFloatPermission(AppApplication.getAppContext()));
            emitter.onComplete();
        }
    });

    /**
     * Both preference proxies are created before subscribe() is called.
     */
    public MainViewModel(Observable<Integer> messenger) {
        super(messenger);
        rateManager = ConfigProxyFactory.create(RateConfig.class);
        permissionManager = ConfigProxyFactory.create(UsagePermissionPrefs.class);
        subscribe();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Polls whether usage access has been granted, passing the interval and count arguments to
        // PeriodicChecker as given. When the condition holds, the action reports a statistics
        // event and brings MainActivity forward. CLEAR_TOP removes any activities above an
        // existing MainActivity in its task.
        usageChecker = new PeriodicChecker("CHECK-USAGE", 500, 60, new PeriodicChecker.CheckCondition() {
            @Override
            public boolean check() {
                return PermissionUtils.hasUsageAccessPermission();
            }
        }, new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.reportAction("c000_authority_data_open");
                Intent mainIntent = MainActivity.createIntent(AppApplication.getAppContext());
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppApplication.getAppContext().startActivity(mainIntent);
            }
        }, true);
        floatChecker = new PeriodicChecker("CHECK-FLOAT", 500, 60, new PeriodicChecker.CheckCondition() {
            @Override
            public boolean check() {
                return !PermissionUtils.hasFloatPermission(AppApplication.getAppContext());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Same relaunch as usageChecker's action, but without the statistics event.
                Intent mainIntent = MainActivity.createIntent(AppApplication.getAppContext());
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppApplication.getAppContext().startActivity(mainIntent);
            }
        }, true);
        notifyChecker = new PeriodicChecker("CHECK-NOTIFY", 500, 60, new PeriodicChecker.CheckCondition() {
            @Override
            public boolean check() {
                return PermissionUtils.hasNotificationPermission();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = MainActivity.createIntent(AppApplication.getAppContext());
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppApplication.getAppContext().startActivity(mainIntent);
            }
        }, true);
    }

    /**
     * observeCallAllowed maps this same stream.
     */
    public Observable<Boolean> observeSettings() {
        return AppConfigManager.getInstance().observeCallScreenOn(true);
    }

    /**
     * Emits true only when the call screen is on and permissions are still needed. For example,
     * allow true with no permission needed maps to false, and allow false always maps to false.
     */
    public Observable<Boolean> observeCallAllowed() {
        return observeSettings().map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean allow) throws Exception {
                return allow && MainPresenter.isPermissionNeeded();
            }
        });
    }

    public Consumer<Object> getUsageAccessConsumer() {
        return usageAccessConsumer;
    }

    public Consumer<Object> getNotifyAccessConsumer() {
        return notifyAccessConsumer;
    }

    public Consumer<Object> getFloatAccessConsumer() {
        return floatAccessConsumer;
    }

    public Observable<Boolean> getOverlayObservable() {
        return overlayObservable;
    }

    public Consumer<Object> getCallSettingsConsumer() {
        return callSettingsConsumer;
    }

    /**
     * All conditions must hold: rate active, not yet rated, shown fewer than two times, and at
     * least two days since the last show (2*24*3600*1000 is 172,800,000 ms, which fits in an int).
     * The trigger mode must not be 1, and the enter count must exceed the trigger count. For the
     * LED and screen modes, 1 needs the setting on, 2 needs it off, and any other value accepts
     * either. Since the defaults passed are 1, an unset trigger mode makes the result false, and
     * an unset LED mode requires the call LED on.
     */
    public boolean shouldShowRateDialog() {
        return rateManager.isRateActive() && !rateManager.isHasRate() && rateManager.getRateShowCount(0) < 2 &&
                System.currentTimeMillis() - rateManager.getLastRateShowTime() >= 2 * 24 * 3600 * 1000 &&
                rateManager.getRateTriggerMode(1) != 1 &&
                rateManager.getEnterCount(0) > rateManager.getTriggerEnterCount(0) &&
                (rateManager.getShouldOpenLed(1) == 1 ? AppConfigManager.getInstance().getConfig().isCallLedOn() :
                        (rateManager.getShouldOpenLed(1) == 2 ? !AppConfigManager.getInstance().getConfig().isCallLedOn() : true)) &&
                (rateManager.getShouldOpenScreen(1) == 1 ? AppConfigManager.getInstance().getConfig().isCallScreenOn() :
                        (rateManager.getShouldOpenScreen(1) == 2 ? !AppConfigManager.getInstance().getConfig().isCallScreenOn() : true)) &&
                !MainPresenter.isPermissionNeeded();
    }

    /**
     * Fixed at false; no state affects it.
     */
    public boolean isBannerEnabled() {
        return false;
    }

    /**
     * Starts polling only if usage permission is already granted. onCreate must have run first.
     */
    public void startUsageCheck() {
        if (PermissionUtils.hasUsageAccessPermission()) {
            usageChecker.start();
        }
    }

    /**
     * The null checks let this run twice, or before onCreate. Each checker is stopped before its
     * reference is dropped.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        if (usageChecker != null) {
            usageChecker.stop();
            usageChecker = null;
        }
        if (floatChecker != null) {
            floatChecker.stop();
            floatChecker = null;
        }
        if (notifyChecker != null) {
            notifyChecker.stop();
            notifyChecker = null;
        }
    }
}
