/*
 * An image view that loads one ad on a new worker thread each time it is attached and shows that
 * ad's image. Its context must implement AdServiceProvider, and its tag must hold the ad id as an
 * Integer. The listener hears ready, empty or failed from the worker thread, while the image
 * itself is set on the UI thread through post.
 */
package com.bridefen.android.advertise.wigdet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridefen.android.ad.AdService;
import com.bridefen.android.advertise.AdEventListener;
import com.bridefen.android.advertise.AdServiceProvider;
import com.bridefen.android.models.ServerError;
import com.bridefen.android.util.LogUtil;

/**
 * Once attached, shows the ad whose id is its tag, from its context's AdService.
 */
public class AdLayout extends ImageView {

    private static final String TAG = "AdLayout";

    private AdEventListener adListener;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdEventListener listener) {
        adListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read at attach time on the UI thread; a context that is not an AdServiceProvider throws
        // ClassCastException here.
        final AdService service = ((AdServiceProvider) getContext()).getAdService();
        // A null tag fails on unboxing, so the tag must be set before the view is attached.
        final int adId = (Integer) getTag();
        new Thread() {
            @Override
            public void run() {
                if (service == null) {
                    adListener.onAdFailed();
                    return;
                }
                try {
                    final Bitmap image = service.getAd(adId);
                    if (image == null) {
                        adListener.onAdEmpty();
                        return;
                    }
                    // setImageBitmap must run on the UI thread, so it is posted. onAdReady below
                    // runs as soon as the post is queued, possibly before the image is on screen.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(image);
                        }
                    });
                    adListener.onAdReady();
                } catch (ServerError e) {
                    LogUtil.debug(TAG, e.getMessage());
                    adListener.onAdFailed();
                }
            }
        }.start();
    }
}
