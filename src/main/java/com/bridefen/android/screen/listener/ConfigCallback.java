/*
 * Receives a loaded config, or the ServerError saying why none loaded.
 */
package com.bridefen.android.screen.listener;

import com.bridefen.android.models.AppConfig;
import com.bridefen.android.models.ServerError;

public interface ConfigCallback {

    void onSuccess(AppConfig config);

    void onError(ServerError err);
}
