/*
 * Keeps the screen width read once from the first context it is given, and converts dip to pixels.
 */
package com.bridefen.android.helper;

import android.content.Context;

/**
 * 屏幕参数
 */
public class AppInitializer {

    private static AppInitializer instance;

    private final int screenWidth;

    private AppInitializer(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads the screen metrics.
     */
    public static void init(Context context) {
        instance = new AppInitializer(context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored unless init runs again,
     * and init always replaces the instance.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds the result: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5.0, so 5 pixels.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
