/*
 * A bound service whose binder is an AdService, which in-process clients use to fetch ads.
 */
package com.bridefen.android.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告服务, bound by StartActivity.
 */
public class AdEngineService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call makes a new AdService.
        return new AdService();
    }
}
