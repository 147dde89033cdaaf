/*
 * Keeps long counters in private preferences. add reads the current value, 0 when the key is
 * absent, and writes back the sum, so each key accumulates across calls and instances.
 */
package com.bridefen.android.statistics.agent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计：counts kept in the "statistics" preferences, where they can be read back.
 */
public class Analytics {

    public static final String PREFS = "statistics";

    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on every call; instances hold nothing but the context.
     */
    public static Analytics getInstance(Context context) {
        return new Analytics(context);
    }

    /**
     * Counts a session start.
     */
    public void start(Context context) {
        add(context, "sessions", 1);
    }

    static void add(Context context, String key, long amount) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, prefs.getLong(key, 0) + amount).apply();
    }
}
