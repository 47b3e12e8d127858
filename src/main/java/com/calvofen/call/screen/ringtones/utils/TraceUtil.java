/*
 * Wraps platform trace sections, pushing each name on a shared static stack so every endSection
 * must pair with an earlier beginSection; an unmatched endSection makes pop throw. Platform calls
 * run only on API 18 and up.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.os.Build;
import android.os.Trace;

import java.util.Stack;

public class TraceUtil {
    private static Stack<String> sectionStack = new Stack<>();
    public static void beginSection(String sectionName) {
        sectionStack.push(sectionName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    public static void endSection() {
        String sectionName = sectionStack.pop();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }
}
