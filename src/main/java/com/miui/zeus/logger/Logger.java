/*
 * Writes tagged messages to the Android log, with every tag built by putting a settable prefix in
 * front of the caller's tag. A single static level gates output: it starts at 1, which lets warn
 * and error through, and setDebugEnabled switches it between 1000 and 1. Plain-string messages go
 * through printChunks, which splits long text into pieces, while the variants taking a Throwable
 * pass the whole message and throwable to Log at once.
 */
package com.miui.zeus.logger;

import android.util.Log;

public class Logger {

    /**
     * Only setDebugEnabled changes it, so it is 1 or 1000; debug and info need at least 2 and
     * print only with debug on.
     */
    private static int level = 1;

    private static final int MAX_LEN = 3000;

    private static String tagPrefix = "miui-zeus-";

    private static final int VERBOSE = 4;
    private static final int DEBUG = 3;
    private static final int INFO = 2;
    private static final int WARN = 1;
    private static final int ERROR = 0;

    public static void setDebugEnabled(boolean enable) {
        level = enable ? 1000 : 1;
    }

    public static void setTagPrefix(String tagPrefix) {
        Logger.tagPrefix = tagPrefix;
    }

    public static void debug(String t, String msg) {
        if (level >= INFO) {
            printChunks(buildTag(t), msg, INFO);
        }
    }

    public static void info(String t, String msg) {
        if (level >= INFO) {
            printChunks(buildTag(t), msg, INFO);
        }
    }

    public static void info(String t, String msg, Throwable throwable) {
        if (level >= INFO) {
            Log.i(buildTag(t), msg, throwable);
        }
    }

    public static void error(String t, String msg) {
        if (level >= ERROR) {
            printChunks(buildTag(t), msg, ERROR);
        }
    }

    public static void error(String t, String msg, Throwable throwable) {
        if (level >= ERROR) {
            Log.e(buildTag(t), msg, throwable);
        }
    }

    public static void warn(String t, String msg) {
        if (level >= WARN) {
            printChunks(buildTag(t), msg, WARN);
        }
    }

    // Prints the message in pieces of at most MAX_LEN characters.
    private static void printChunks(String t, String msg, int type) {
        // Runs length/MAX_LEN + 1 times: a 6500-character message gives three pieces, 0 to 3000,
        // 3000 to 6000 and 6000 to 6500.
        for (int i = 0; i <= msg.length() / MAX_LEN; i++) {
            final int start = i * MAX_LEN;
            int end = (i + 1) * MAX_LEN;
            end = end > msg.length() ? msg.length() : end;
            // Skips the empty tail that the extra pass yields when the length is an exact multiple
            // of MAX_LEN, e.g. 6000; an empty message prints nothing at all.
            if (start < end) {
                final String content = msg.substring(start, end);
                switch (type) {
                    case VERBOSE:
                        Log.v(t, content);
                        break;
                    case DEBUG:
                        Log.d(t, content);
                        break;
                    case INFO:
                        Log.i(t, content);
                        break;
                    case WARN:
                        Log.w(t, content);
                        break;
                    case ERROR:
                        Log.e(t, content);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static String buildTag(String tag) {
        return tagPrefix + tag;
    }
}
