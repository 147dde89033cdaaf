/*
 * A relative layout that hosts a third-party banner ad sized to the screen width, or hides itself
 * when a string resource turns ads off. Both constructors run the same setup, which creates the
 * banner, wires its shown and hidden callbacks to toggle the visibility of the banner and this
 * layout, and adds a close button. The banner field is set only when ads are on, so the listeners
 * and close button exist only in that case.
 */
package com.bridefen.android.screen.view.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.BannerAdView;
import com.a.b.BannerAdListener;
import com.bridefen.android.helper.AppInitializer;
import com.bridefen.android.pad.test.R;

/**
 * Advertisement layout for banner AD
 */
public class AdLayoutView extends RelativeLayout {

    private static final String TAG = "AdLayoutView";

    private BannerAdView adView;

    public AdLayoutView(Context context) {
        super(context);
        setupAdView(context);
    }

    public AdLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdView(context);
    }

    /**
     * setup ad view
     */
    private void setupAdView(Context context) {
        // Boolean.valueOf returns true only for "true" in any letter case, so any other resource
        // text turns ads off and the layout collapses to GONE.
        boolean isShowAd = Boolean.valueOf(context
                .getResources().getString(
                        R.string.ad_is_open_third_tiancai));
        if (!isShowAd) {
            setVisibility(View.GONE);
            return;
        }
        int screenWidth = AppInitializer.getInstance(context).getScreenWidth();
        // The height is two fifths of the width: a 1080 px wide screen gives a 432 px banner, and
        // integer division drops any fraction.
        int adHeight = screenWidth * 2 / 5;
        LayoutParams adParams = new LayoutParams(screenWidth, adHeight);
        setLayoutParams(adParams);
        // The cast requires this view to be built with an Activity context; any other context
        // throws ClassCastException here.
        adView = new BannerAdView((Activity) context,
                getResources().getString(com.bridefen.android.ad.R.string.ad_is_open_third_tiancai_appid),
                getResources().getString(com.bridefen.android.ad.R.string.ad_is_open_third_tiancai_slotid),
                10000, "Banner");
        addView(adView);
        adView.setAdBannerListener(new BannerAdListener() {

            @Override
            public void onAdShown() {
                // The visibility change is queued on the calling thread's looper instead of being
                // applied inside the callback, so that thread must have a looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                        AdLayoutView.this.setVisibility(View.VISIBLE);
                        Log.d(TAG, "AD OnReady OnReady...");
                    }
                }, 0L);
            }

            @Override
            public void onAdHidden() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.GONE);
                        AdLayoutView.this.setVisibility(View.GONE);
                        Log.d(TAG, "AD OnAdCancel OnAdCancel...");
                    }
                }, 0L);
            }
        });
        addCloseButton(context);
    }

    /**
     * add ad close button
     */
    private void addCloseButton(Context context) {
        ImageView closeButton = new ImageView(context);
        closeButton.setPadding(AppInitializer.dipToPx(context, 2f), AppInitializer.dipToPx(context, 2f), AppInitializer.dipToPx(context, 2f), AppInitializer.dipToPx(context, 2f));
        closeButton.setImageResource(com.bridefen.android.screen.phone.jianzhubangshoujiban.R.drawable.vc_ic_delete);
        LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                AppInitializer.dipToPx(context, 20f), AppInitializer.dipToPx(context, 20f));
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This places the 20 dp button with its right edge 10 dp from the screen edge: at density
        // 3 on a 1080 px screen, the margin is 1080 − 90 = 990 px.
        closeButtonParams.leftMargin = AppInitializer.getInstance(context).getScreenWidth() - AppInitializer.dipToPx(context, 30f);
        addView(closeButton, closeButtonParams);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only hides both views; the banner stays attached and a later shown
                // callback makes it visible again.
                adView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                Log.d(TAG, "AD OnAdCancel mBtnDism...");
            }
        });
    }

}
