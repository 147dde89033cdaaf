/*
 * Debug logging that turns a null message into the text "null".
 */
package com.bridefen.android.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
