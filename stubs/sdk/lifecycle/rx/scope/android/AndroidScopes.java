// Stand-in for the Rx lifecycle-scope library (not served by any registry; the code also names it
// lifecycle.rx.scope.LifecycleScopes, app.lifecycle.rx.binding.ActivityComponent, a.a.a.c and
// a.a.a.a.b): an activity's or fragment's lifecycle as an Observable<Integer> of event codes
// (CREATE 2, START 8, RESUME 16, PAUSE 32, STOP 64, DESTROY 256, as ChangeEventListener reads them)
// and a transformer that completes a stream when the owner is destroyed.
package lifecycle.rx.scope.android;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Predicate;

public class AndroidScopes {

    public static final int CREATE = 2;
    public static final int START = 8;
    public static final int RESUME = 16;
    public static final int PAUSE = 32;
    public static final int STOP = 64;
    public static final int DESTROY = 256;

    private final LifecycleOwner owner;

    private AndroidScopes(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static AndroidScopes from(LifecycleOwner owner) {
        return new AndroidScopes(owner);
    }

    /**
     * The owner's lifecycle events from the moment of subscription; a subscriber added later first
     * receives the events that lead to the owner's current state. Completes after DESTROY.
     * Subscribe on the main thread, where the lifecycle is driven.
     */
    public Observable<Integer> provider() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                final Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    emitter.onNext(DESTROY);
                    emitter.onComplete();
                    return;
                }
                final GenericLifecycleObserver observer = new GenericLifecycleObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        int code = toCode(event);
                        if (code != 0) {
                            emitter.onNext(code);
                        }
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            emitter.onComplete();
                        }
                    }
                };
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        lifecycle.removeObserver(observer);
                    }
                });
                lifecycle.addObserver(observer);
            }
        });
    }

    /**
     * Completes the upstream when the owner is destroyed.
     */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        final Observable<Integer> end = provider().filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer code) {
                return code == DESTROY;
            }
        });
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.takeUntil(end);
            }
        };
    }

    private static int toCode(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                return CREATE;
            case ON_START:
                return START;
            case ON_RESUME:
                return RESUME;
            case ON_PAUSE:
                return PAUSE;
            case ON_STOP:
                return STOP;
            case ON_DESTROY:
                return DESTROY;
            default:
                return 0;
        }
    }
}
