/*
 * Blinks the flashlight through a FlashLightPresenter: blink holds the camera, requests the light
 * off, then toggles it on an RxJava interval, and stop disposes both subscriptions, releases the
 * hold and requests the light off. Each toggle also emits on a shared processor, which an optional
 * second subscription counts so blinking ends by itself after a set number of cycles. Each blink
 * call first disposes any earlier timers; if the presenter is unavailable it only logs an error.
 */
package com.calvofen.call.screen.ringtones.flash;

import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import com.calvofen.call.screen.ringtones.flash.presenter.FlashLightPresenter;

import java.util.concurrent.TimeUnit;

public class FlashBlinkTask {

    private FlashLightPresenter presenter;

    private Disposable blinkTimer, offTimer;

    /**
     * Serialized so ticks from the interval's thread can call onNext safely; as a PublishProcessor
     * it reaches only current subscribers, which is why offTimer subscribes before blinkTimer
     * starts.
     */
    private FlowableProcessor<Integer> stateSubject = PublishProcessor.<Integer>create().toSerialized();

    public FlashBlinkTask(FlashLightPresenter presenter) {
        this.presenter = presenter;
    }

    public void blink(long duration, int timeout) {
        cancelTimers();

        if (presenter.isAvailable()) {
            if (timeout != -1) {
                // Each on/off cycle is two toggles, so timeout 3 completes after six ticks and
                // calls stop; -1 means blink until stop is called.
                offTimer = stateSubject.take(timeout * 2).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        stop();
                    }
                }).subscribe();
            }

            presenter.setHoldCamera(true);
            presenter.setEnabled(false);

            blinkTimer = io.reactivex.Flowable.interval(1000L, duration, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    presenter.toggle();
                    stateSubject.onNext(0);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    stop();
                }
            });
        } else {
            Log.e("FlashBlinkTask", "performBlink: not avaliable");
        }
    }

    private void cancelTimers() {
        if (blinkTimer != null && !blinkTimer.isDisposed()) {
            blinkTimer.dispose();
            blinkTimer = null;
        }

        if (offTimer != null && !offTimer.isDisposed()) {
            offTimer.dispose();
            offTimer = null;
        }
    }

    public void stop() {
        cancelTimers();

        if(presenter != null){
            presenter.setHoldCamera(false);
            presenter.setEnabled(false);
        }
    }
}
