/*
 * Wraps the AppConfig preference proxy and turns changes in its preference file into RxJava
 * streams. The constructor subscribes a PreferenceObservable on the store's SharedPreferences and
 * forwards each changed key into a PublishSubject. filterKey narrows that subject to one key, and
 * each observe method caches a stream that maps a change event to a fresh read of the value.
 * Passing true puts the current value first; passing false yields only future changes. Some
 * streams also write back into the config while mapping.
 */
package com.calvofen.call.screen.ringtones.led;

import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.rx.PreferenceObservable;
import com.calvofen.call.screen.ringtones.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class AppConfigManager {

    private static AppConfigManager instance;

    /**
     * Proxy over the app_config preference file; its getters and setters act on the stored keys.
     */
    private final AppConfig config = ConfigProxyFactory.create(AppConfig.class);

    private github.hellocsl.prefs.PrefsStore configStore;

    /**
     * A PublishSubject replays nothing, so a subscriber sees only keys that change after it
     * subscribes.
     */
    private Subject<String> changeSubject = PublishSubject.create();

    private PreferenceObservable changeListener;

    private Observable<Boolean> callScreenObservable;
    Observable<Boolean> themeRingtoneObservable;
    Observable<Boolean> callLedOnObservable;
    private Observable<String> screenVideoObservable;

    private Observable<Boolean> ledGuideObservable;

    private AppConfigManager() {
        config.isCallScreenOn();

        configStore = ConfigProxyFactory.getStore(AppConfig.class);
        changeListener = new PreferenceObservable(configStore.getPreferences());
        // Forward every changed preference key to the subject
        changeListener.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                changeSubject.onNext(s);
            }
        });

    }

    /**
     * Built on the first call; later calls return the same instance and share its subscription and
     * cached streams.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public AppConfig getConfig() {
        return config;
    }

    public Observable<Boolean> observeCallLedOn(boolean observe) {
        if (callLedOnObservable == null) {
            callLedOnObservable = filterKey("is_call_led_on")
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            return config.isCallLedOn();
                        }
                    });
        }

        // With observe true and the LED on, a subscriber gets true at once, then a fresh read each
        // time is_call_led_on changes.
        return observe ? callLedOnObservable.startWith(config.isCallLedOn()) : callLedOnObservable;
    }

    public Observable<Boolean> observeThemeRingtoneOn(boolean observe) {
        if (themeRingtoneObservable == null) {
            themeRingtoneObservable = filterKey("is_theme_ringtone_on")
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            return config.isThemeRingtoneOn();
                        }
                    });
        }

        return observe ? themeRingtoneObservable.startWith(config.isThemeRingtoneOn()) : themeRingtoneObservable;
    }

    public Observable<Boolean> observeCallScreenOn(boolean observe) {
        if (callScreenObservable == null) {
            callScreenObservable = filterKey("is_call_screen_on")
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            // Turning the call screen off also turns the theme ringtone off. This
                            // map runs once per subscriber per change, and the startWith value
                            // skips it, so an initial false does not reset the ringtone.
                            boolean callScreenOn = config.isCallScreenOn();
                            if (!callScreenOn) {
                                config.setThemeRingtoneOn(false);
                            }
                            return callScreenOn;
                        }
                    });
        }

        return observe ? callScreenObservable
                .startWith(config.isCallScreenOn()) : callScreenObservable;
    }

    public Observable<String> observeScreenVideo(boolean observe, final String def) {
        if (screenVideoObservable == null) {
            screenVideoObservable = filterKey("selected_screen_video")
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            // Change events read the value with "default" as the fallback,
                            // whatever def was passed; def only sets the first value when observe
                            // is true.
                            return config.getSelectedScreenVideo("default");
                        }
                    });
        }

        return observe ? screenVideoObservable
                .startWith(config.getSelectedScreenVideo(def))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // Fall back to the default video when the selected file is gone
                        if (!TextUtils.isEmpty(s) && !"default".equals(s) && !FileUtils.exists(s)) {
                            config.setSelectedScreenVideo("default");
                            s = "default";
                        }
                        return s;
                    }
                })
                : screenVideoObservable;
    }

    public Observable<String> observeDefaultScreenVideo(boolean observe) {
        return observeScreenVideo(observe, "default");
    }

    public Observable<Boolean> observeShouldShowLedGuide(boolean observe) {
        if (ledGuideObservable == null) {
            ledGuideObservable = filterKey("should_show_led_guide")
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            return config.getShouldShowLedGuide(false);
                        }
                    });
        }

        return observe ? ledGuideObservable
                .startWith(config.getShouldShowLedGuide(false)) : ledGuideObservable;
    }

    /**
     * Events for other keys are dropped, and every stream built here shares the one subject.
     */
    private Observable<String> filterKey(final String key) {
        return changeSubject.filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return s.equals(key);
            }
        });
    }
}
