/*
 * Writes an error line to the Android log under one fixed tag, with a null message written as
 * "null".
 */
package com.bridefen.android.helper;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
