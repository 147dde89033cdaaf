/*
 * A receiver that registers itself for one action on the context it was built with and forwards
 * each intent it receives to its callback.
 */
package com.bridefen.android.screen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself on its context and hands what it receives to the callback.
 */
public class BroadcastReceiverHelper extends BroadcastReceiver {

    private final Context context;
    private BroadcastCallback callback;

    public BroadcastReceiverHelper(Context context) {
        this.context = context;
    }

    public void register(BroadcastCallback callback, String action) {
        this.callback = callback;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. The callback is set first,
        // so it is in place before any intent can arrive.
        context.registerReceiver(this, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onBroadcastReceived(intent);
    }
}
