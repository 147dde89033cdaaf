// Stand-in for the Getui push SDK, which no registry serves: only the members this app calls.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the context; the real SDK registers the device with its push server here. */
    public void initialize(Context context) {
        this.context = context;
    }
}
