/*
 * Stores the given context in a static field for the share calls.
 */
package com.bridefen.share;

import android.content.Context;

/**
 * 分享：keeps the application context for the share calls. ShareSDK is initialised first.
 */
public class ShareHelper {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
