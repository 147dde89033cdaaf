/*
 * Callbacks for when a fullscreen ad is shown and when it is hidden.
 */
package com.a.b;

public interface FullscreenAdListener {

    void onAdShown();

    void onAdHidden();
}
