/*
 * Writes debug and error lines to the Android log, and String.valueOf turns a null message into
 * "null".
 */
package com.a.d;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
