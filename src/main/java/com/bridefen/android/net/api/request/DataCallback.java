/*
 * ApiRequest calls one of these three for each execute, posted to the main thread.
 */
package com.bridefen.android.net.api.request;

import com.bridefen.android.models.ServerError;

/**
 * Called on the main thread.
 */
public interface DataCallback {

    void onError(ServerError err);

    void onEmpty();

    void onData(Object data);
}
