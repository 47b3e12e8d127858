/*
 * Common contract for feed ad entries: exposure state, click handling, ad object and release.
 */
package com.calvofen.call.screen.ringtones.main.bean;

public interface FlowAdItem {

    boolean isExposed();
    
    void onClick();

    Object getAdObject();

    void release();
}
