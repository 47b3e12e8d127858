/*
 * Holds a current value and republishes it to observers. A ReplaySubject sized to one keeps only
 * the latest non-null value, so each new subscriber first gets that value and then every later
 * one. toSerialized lets setValue be called from several threads.
 */
package com.calvofen.call.screen.ringtones.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class ReplayValue<T> {

    private T value;
    private final Subject<T> subject;

    public ReplayValue(T value) {
        this.value = value;
        this.subject = ReplaySubject.<T>createWithSize(1).toSerialized();
        if (this.value != null) {
            subject.onNext(this.value);
        }
    }

    /**
     * Reads under the same lock that setValue uses, so a reader sees the latest completed write.
     */
    public T getValue() {
        synchronized (this) {
            return value;
        }
    }

    public void setValue(T t) {
        synchronized (this) {
            this.value = t;
        }
        // As in the constructor, a null value is stored but not emitted.
        if (t != null) {
            subject.onNext(t);
        }
    }

    /**
     * True until a non-null value is set, and true again after null is set.
     */
    public boolean isUnset() {
        return value == null;
    }

    public Observable<T> asObservable() {
        return subject;
    }
}
