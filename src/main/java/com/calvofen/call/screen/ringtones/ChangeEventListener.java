/*
 * Turns a stream of integer lifecycle codes into calls on hook methods that subclasses can
 * override. A subclass calls subscribe to start listening, and the first end code disposes the
 * subscription and drops the source.
 */
package com.calvofen.call.screen.ringtones;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lifecycle.rx.scope.android.AndroidScopes;

public abstract class ChangeEventListener {
    protected Observable<Integer> source;
    private Disposable disposable;
    private boolean subscribed;

    public ChangeEventListener(final Observable<Integer> source) {
        this.source = source;
    }

    protected final void subscribe() {
        // The flag is never reset, so any call to subscribe after the first one does nothing.
        if (!subscribed) {
            subscribed = true;
            disposable = source.subscribe(new Consumer<Integer>() {
                public void handleEvent(final Integer integer) throws Exception {
                    // 128, DESTROY and 512 end the subscription
                    switch (integer) {
                        // A code that matches no case passes through the switch with no effect.
                        case AndroidScopes.CREATE:
                            onCreate();
                            break;
                        case AndroidScopes.START:
                            onStart();
                            break;
                        case AndroidScopes.RESUME:
                            onResume();
                            break;
                        case AndroidScopes.PAUSE:
                            onPause();
                            break;
                        case AndroidScopes.STOP:
                            onStop();
                            break;
                        case 128:
                        case AndroidScopes.DESTROY:
                        case 512:
                            unsubscribe();
                            break;
                    }
                }

                @Override
                public void accept(final Integer integer) throws Exception {
                    handleEvent(integer);
                }
            });
        }
    }

    public void onCreate() {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void unsubscribe() {
        // Only a live subscription is disposed, so repeated calls, or a call made before
        // subscribe, do nothing beyond clearing the source.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Clearing source releases the observable, so subclasses that read source afterwards get
        // null.
        source = null;
    }
}
