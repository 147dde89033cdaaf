/*
 * Keeps the config as JSON text in private preferences. save writes the text, and load reads it
 * back, parses it and hands the result or an error code to the callback.
 */
package com.bridefen.android.screen.util;

import android.content.Context;

import com.a.d.NetworkUtil;
import com.bridefen.android.models.AppConfig;
import com.bridefen.android.models.ServerError;
import com.bridefen.android.screen.listener.ConfigCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置: the config that ConfigRequest saved in the "config" preferences.
 */
public class ConfigLoader {

    private static final String PREFS = "config";
    private static final String KEY = "json";

    /** No network gives error -200, no saved config -404. */
    public static void load(Context context, ConfigCallback callback) {
        // The network check comes first, so with no network the error is -200 even when a config
        // is saved.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onError(new ServerError(-200, "no network"));
            return;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (saved == null) {
            callback.onError(new ServerError(-404, "no saved config"));
            return;
        }
        // A JSONException, whether from reading the saved text or from AppConfig.parse, becomes
        // error -2 carrying the exception's message.
        try {
            callback.onSuccess(AppConfig.parse(new JSONObject(saved)));
        } catch (JSONException e) {
            callback.onError(new ServerError(-2, e.getMessage()));
        }
    }

    /**
     * Replaces any earlier config; apply updates the in-memory preferences at once, so a following
     * load already sees the new text.
     */
    public static void save(Context context, JSONObject config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, config.toString()).apply();
    }
}
