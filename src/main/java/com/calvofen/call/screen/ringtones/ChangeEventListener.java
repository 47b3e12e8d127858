package com.calvofen.call.screen.ringtones;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class ChangeEventListener {
    protected Observable<Integer> source;
    private Disposable disposable;
    private boolean subscribed;

    public ChangeEventListener(final Observable<Integer> source) {
        this.source = source;
    }

    /**
     * Subscribes at most once per instance. The flag stays set after unsubscribe, so a later call
     * does nothing even though source is then null.
     */
    protected final void subscribe() {
        if (!subscribed) {
            subscribed = true;
            // Only the values listed below are acted on. Every other value is ignored.
            disposable = source.subscribe(new Consumer<Integer>() {
                public void handleEvent(final Integer integer) throws Exception {
                    // 128, 256 and 512 end the subscription
                    switch (integer) {
                        case 2:
                            onEvent2();
                            break;
                        case 8:
                            onEvent8();
                            break;
                        case 16:
                            onEvent16();
                            break;
                        case 32:
                            onEvent32();
                            break;
                        case 64:
                            onEvent64();
                            break;
                        case 128:
                        case 256:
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

    public void onEvent2() {}

    public void onEvent8() {}

    public void onEvent16() {}

    public void onEvent32() {}

    public void onEvent64() {}

    /**
     * Can be called more than once, because dispose runs only while the disposable is not yet
     * disposed. Clearing source drops the reference to the observable.
     */
    public void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        source = null;
    }
}
