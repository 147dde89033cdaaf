// Stand-in for ShareSDK, which no registry serves: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    /** Keeps the context; the real SDK loads its platform settings here. */
    public static void initSDK(Context appContext) {
        context = appContext;
    }
}
