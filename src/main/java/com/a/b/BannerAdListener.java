/*
 * Callbacks for when a banner ad is shown and when it is hidden.
 */
package com.a.b;

public interface BannerAdListener {

    void onAdShown();

    void onAdHidden();
}
