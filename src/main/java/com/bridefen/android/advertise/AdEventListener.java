package com.bridefen.android.advertise;

/**
 * May be called from a worker thread.
 */
public interface AdEventListener {

    void onAdReady();

    void onAdFailed();

    void onAdEmpty();
}
