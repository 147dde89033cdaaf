/*
 * A lazily created, process-wide holder for the application and a context, which init fills and
 * getContext reads.
 */
package com.bridefen.android;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application and its context for the parts that run without a context handed in.
 */
public class AppEngine {

    private static AppEngine instance;

    private Application application;
    private Context context;

    public static synchronized AppEngine getInstance() {
        if (instance == null) {
            instance = new AppEngine();
        }
        return instance;
    }

    public void init(Application app, Context context) {
        this.application = app;
        this.context = context;
    }

    public Context getContext() {
        // Prefers the context given to init and falls back to the application; before init runs it
        // gives null.
        return context != null ? context : application;
    }
}
