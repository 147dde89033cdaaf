/*
 * Fetches /config, hands the raw JSON to ConfigLoader and delivers an AppConfig.
 */
package com.bridefen.android.net.api.request;

import android.content.Context;

import com.bridefen.android.models.AppConfig;
import com.bridefen.android.screen.util.ConfigLoader;

import org.json.JSONObject;

/**
 * 获取配置, saved where ConfigLoader finds it.
 */
public class ConfigRequest extends ApiRequest {

    public ConfigRequest(Context context, DataCallback callback) {
        super(context, callback);
    }

    @Override
    protected String path() {
        return "/config";
    }

    @Override
    protected Object parse(JSONObject json) {
        // Runs on the worker thread, before the AppConfig is built. AppConfig.parse never returns
        // null, so a non-empty reply always reaches onData.
        ConfigLoader.save(context, json);
        return AppConfig.parse(json);
    }
}
