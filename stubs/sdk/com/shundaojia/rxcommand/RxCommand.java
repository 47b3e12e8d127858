// Stand-in for RxCommand (com.shundaojia:rxcommand, not served by any registry): a command that runs an Observable
// made from its input, one execution at a time, and exposes the latest results, the errors and the executing state.
package com.shundaojia.rxcommand;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxCommand<T> {
    private final Function<Object, Observable<T>> func;
    private final Subject<Observable<T>> executions = PublishSubject.<Observable<T>>create().toSerialized();
    private final Subject<Throwable> errors = PublishSubject.<Throwable>create().toSerialized();
    private final BehaviorSubject<Boolean> executing = BehaviorSubject.createDefault(false);

    private RxCommand(Function<Object, Observable<T>> func) {
        this.func = func;
    }

    public static <T> RxCommand<T> create(Function<Object, Observable<T>> func) {
        return new RxCommand<>(func);
    }

    /**
     * Starts an execution with this input. While one is running the command is disabled and the
     * returned Observable fails at once.
     */
    public synchronized Observable<T> execute(Object input) {
        if (executing.getValue()) {
            return Observable.error(new IllegalStateException("The command is disabled and cannot be executed"));
        }
        Observable<T> observable;
        try {
            observable = func.apply(input);
        } catch (Exception e) {
            errors.onNext(e);
            return Observable.error(e);
        }
        executing.onNext(true);
        ConnectableObservable<T> connection = observable
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errors.onNext(throwable);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        executing.onNext(false);
                    }
                })
                .replay();
        executions.onNext(connection);
        connection.connect();
        return connection;
    }

    /** The values of the latest execution, on the main thread; an execution's error ends only that execution. */
    public Observable<T> switchToLatest() {
        return executions.switchMap(new Function<Observable<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(Observable<T> execution) {
                return execution.onErrorResumeNext(Observable.<T>empty());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /** The errors of every execution, on the main thread. */
    public Observable<Throwable> errors() {
        return errors.observeOn(AndroidSchedulers.mainThread());
    }

    /** false at first, true while an execution runs, on the main thread. */
    public Observable<Boolean> executing() {
        return executing.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
    }
}
