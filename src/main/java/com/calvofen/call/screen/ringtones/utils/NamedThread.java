/*
 * Thread subclass whose only addition is a name required at construction.
 */
package com.calvofen.call.screen.ringtones.utils;

/**
 * A thread with a name, so it can be told apart in traces and dumps.
 */
public class NamedThread extends Thread {

    public NamedThread(String name) {
        super(name);
    }
}
