/*
 * Returns true only when the stored local scheme is "1". It is always false while testing is
 * disabled, because getLocalScheme then returns null.
 */
package com.calvofen.call.screen.ringtones.test;

import android.text.TextUtils;

public class TestUtils {

    public static boolean isLocalUpUser() {
        String local = AbTestManager.getInstance().getLocalScheme();
        return local != null && !TextUtils.isEmpty(local) && local.equals("1");
    }
}
