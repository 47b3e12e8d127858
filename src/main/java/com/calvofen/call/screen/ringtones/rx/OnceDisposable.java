/*
 * Base for disposables whose cleanup must run at most once. compareAndSet lets only the first
 * dispose call, from any thread, run onDispose; later calls do nothing.
 */
package com.calvofen.call.screen.ringtones.rx;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OnceDisposable implements Disposable {

    private final AtomicBoolean disposed = new AtomicBoolean();

    @Override
    public final boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public final void dispose() {
        if (disposed.compareAndSet(false, true)) {
            onDispose();
        }
    }

    protected abstract void onDispose();
}
