/*
 * Base for A/B test network classes; its constructor sets context to the application context.
 */
package com.calvofen.call.screen.ringtones.test.net;

import android.content.Context;

import com.calvofen.call.screen.ringtones.AppApplication;

public abstract class AbTestBase extends NetBase {
    /**context*/
    protected Context context ;
    private String abVersion = "10";
    
    public AbTestBase() {
        context = AppApplication.getAppContext();
    }
}
