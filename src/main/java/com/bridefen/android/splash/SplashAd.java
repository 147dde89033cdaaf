/*
 * A worker thread fetches the image, then the main thread lays it over the activity's content and
 * schedules the end. The tap, the timer and the failure path all run one shared skip runnable, so
 * the listener hears onSplashSkipped once. A failed fetch reports the skip at once without showing
 * anything.
 */
package com.bridefen.android.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridefen.android.helper.ErrorLogger;
import com.bridefen.android.models.ServerError;
import com.bridefen.android.net.api.request.ApiRequest;

/**
 * 闪屏: the image at url over the activity for a few seconds, or until it is tapped.
 */
public class SplashAd {

    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final String url;
    /**
     * Set by the first skip and never reset, so one instance reports at most one skip.
     */
    private boolean skipped;

    public SplashAd(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void show(final SplashAdListener listener) {
        // Bound to the main looper, so the view work and the timed skip run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Runnable skip = new Runnable() {
            @Override
            public void run() {
                if (!skipped) {
                    skipped = true;
                    listener.onSplashSkipped();
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip.run();
            }
        });
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A ServerError from the fetch leaves bitmap null, which the main-thread step
                    // treats as a failed load.
                    byte[] image = ApiRequest.fetch(url);
                    bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                } catch (ServerError e) {
                    ErrorLogger.log(e.getMessage());
                }
                // Copied into a final local so the posted runnable can read it.
                final Bitmap splash = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splash == null) {
                            skip.run();
                            return;
                        }
                        view.setImageBitmap(splash);
                        activity.addContentView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // If the image was tapped first, this timer still fires but finds skipped
                        // set and does nothing.
                        handler.postDelayed(skip, SHOW_MILLIS);
                    }
                });
            }
        }.start();
    }

    public interface SplashAdListener {
        void onSplashSkipped();
    }
}
