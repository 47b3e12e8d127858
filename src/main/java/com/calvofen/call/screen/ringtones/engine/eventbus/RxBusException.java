/*
 * Unchecked exception that passes only a detail message to its superclass.
 */
package com.calvofen.call.screen.ringtones.engine.eventbus;

public class RxBusException extends RuntimeException {

    public RxBusException(String detailMessage) {
        super(detailMessage);
    }
}
