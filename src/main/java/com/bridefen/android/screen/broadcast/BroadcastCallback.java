/*
 * Receives each intent that BroadcastReceiverHelper gets for its action.
 */
package com.bridefen.android.screen.broadcast;

import android.content.Intent;

public interface BroadcastCallback {

    void onBroadcastReceived(Intent intent);
}
