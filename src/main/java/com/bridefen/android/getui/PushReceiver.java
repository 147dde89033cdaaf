/*
 * A service that does not support binding: onBind returns null, so it can only be started.
 */
package com.bridefen.android.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务: the service the push SDK runs in, started by StartActivity.
 */
public class PushReceiver extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
