/*
 * Reads the server's config JSON into an AppConfig, which holds only the splash entry.
 */
package com.bridefen.android.models;

import org.json.JSONObject;

/**
 * 应用配置, as the server sends it: {"splash":{"url":...}}.
 */
public class AppConfig {

    private Splash splash;

    public static AppConfig parse(JSONObject json) {
        AppConfig config = new AppConfig();
        // With no splash object, getSplash stays null; with a splash but no url, the Splash's url
        // is null.
        JSONObject splash = json.optJSONObject("splash");
        if (splash != null) {
            config.splash = new Splash();
            config.splash.url = splash.optString("url", null);
        }
        return config;
    }

    public Splash getSplash() {
        return splash;
    }

    public static class Splash {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
