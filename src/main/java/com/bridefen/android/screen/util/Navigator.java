/*
 * Starts an activity, turning each key-value pair into a string extra.
 */
package com.bridefen.android.screen.util;

import android.content.Context;
import android.content.Intent;

import com.bridefen.android.common.KeyValuePair;

public class Navigator {

    /**
     * Starts cls, each pair an intent extra.
     */
    public static void start(Context context, Class<?> cls, KeyValuePair<?, ?>... extras) {
        Intent intent = new Intent(context, cls);
        for (KeyValuePair<?, ?> pair : extras) {
            // Both key and value go through String.valueOf, so every extra is a string and a null
            // value arrives as the text "null".
            intent.putExtra(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
        }
        context.startActivity(intent);
    }
}
