/*
 * Pairs a stored request with an Observable that a subclass builds; setRequest must be called
 * before observe, or createObservable receives null.
 */
package com.calvofen.call.screen.ringtones;

import io.reactivex.Observable;

/**
 * Request与Observable绑定器
 */
public abstract class RequestBinder<R extends RequestBinder.Request, P> {
    private R request;

    public void setRequest(R request) {
        this.request = request;
    }

    public Observable<P> observe() {
        return createObservable(request);
    }

    protected abstract Observable<P> createObservable(R request);

    public interface Request {}
}
