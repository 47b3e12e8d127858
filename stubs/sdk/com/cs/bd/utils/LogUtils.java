// Stand-in for the cs base utils of the cs ad SDK (com.cs.bd.utils, not served by any registry): log.
package com.cs.bd.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
