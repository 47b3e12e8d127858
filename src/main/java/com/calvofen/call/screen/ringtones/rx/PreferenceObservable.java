/*
 * Turns SharedPreferences change callbacks into a stream of keys. Each subscription registers its
 * own listener, and that listener is also the Disposable handed to the observer. The stream never
 * completes by itself; disposing unregisters the listener.
 */
package com.calvofen.call.screen.ringtones.rx;

import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Emits the key of every preference that changes while subscribed.
 */
public class PreferenceObservable extends Observable<String> {

    /**
     * Keeps a strong reference to the latest listener, because SharedPreferences holds registered
     * listeners only weakly. Each new subscription replaces it.
     */
    private PreferenceListener listener;
    private SharedPreferences preferences;

    public PreferenceObservable(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    protected void subscribeActual(Observer<? super String> observer) {
        listener = new PreferenceListener(observer, preferences);
        // The observer gets its Disposable before the listener is registered, so no key can reach
        // the observer first.
        observer.onSubscribe(listener);
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    static final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener, Disposable {

        private final AtomicBoolean disposed = new AtomicBoolean();
        private Observer<? super String> observer;
        private SharedPreferences preferences;

        public PreferenceListener(Observer<? super String> observer, SharedPreferences preferences) {
            this.observer = observer;
            this.preferences = preferences;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Drops callbacks that race with a dispose on another thread.
            if (!isDisposed()) {
                observer.onNext(key);
            }
        }

        @Override
        public void dispose() {
            // compareAndSet makes the unregistering happen only once. A repeat dispose does
            // nothing, so it never touches the nulled preferences.
            if (disposed.compareAndSet(false, true)) {
                preferences.unregisterOnSharedPreferenceChangeListener(this);
                this.preferences = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
