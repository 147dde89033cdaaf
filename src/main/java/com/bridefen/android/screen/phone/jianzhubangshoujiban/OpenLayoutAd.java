/*
 * Full-size open-screen ad view holding an ad layout and a skip button. When the ad reports ready,
 * the button shows and a Timer counts secondsLeft down from 5 once a second. When the count
 * reaches zero it sends message 1 to the start activity's handler and hides the button. Skipping
 * the ad, a failed ad or an empty ad calls the OnAdOpenListener instead. The timer thread and the
 * UI posts share secondsLeft, which goes back to 5 after a finish or a skip.
 */
package com.bridefen.android.screen.phone.jianzhubangshoujiban;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bridefen.android.advertise.AdEventListener;
import com.bridefen.android.advertise.wigdet.AdLayout;
import com.bridefen.android.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏广告部分
 *
 */
public class OpenLayoutAd extends RelativeLayout {

    private static final String TAG = "OpenLayoutAD";

    private AdLayout adLayout;
    private Button skipButton;
    private OnAdOpenListener adOpenListener;

    // 倒计时器
    private Timer timer;
    // 倒计时定时器
    private TimerTask countdownTask;

    /**
     * Seconds still to count, shown on the skip button; initViews and each finish or skip set it
     * back to 5.
     */
    private int secondsLeft = 5;
    /**
     * Set only by the two-argument constructor; it receives message 1 when the countdown ends.
     */
    private StartActivity.DelayHandler startHandler;

    public OpenLayoutAd(Context context) {
        super(context);
        initViews(context);
    }

    public OpenLayoutAd(Context context, StartActivity.DelayHandler startActivityDelayHandler) {
        super(context);
        startHandler = startActivityDelayHandler;
        initViews(context);
    }

    private void initViews(Context context) {
        secondsLeft = 5;

        LayoutInflater.from(context).inflate(R.layout.layout_ad_open, this);
        adLayout = findViewById(R.id.vc_fa_ad_open);
        skipButton = findViewById(R.id.vc_fa_ad_open_go);

        adLayout.setAdListener(new AdEventCallback());
        skipButton.setOnClickListener(new SkipClickListener());

    }

    /**
     * The ad id is stored only as the ad layout's tag.
     */
    public void setAdID(int adID) {
        adLayout.setTag(adID);
    }

    public void setOnAdOpenListener(OnAdOpenListener l) {
        adOpenListener = l;
    }

    public interface OnAdOpenListener {
        public void onAdOpen();
    }

    /**
     * Runs on the Timer thread, so every view change is posted to the UI thread. Traced from 5
     * with a 1 s delay and period: ticks at 1 to 5 s show 4, 3, 2, 1, 0, and the tick at 6 s finds
     * 0 and sends the message.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            if (secondsLeft == 0) {
                Message message = new Message();
                message.what = 1;
                startHandler.sendMessage(message);
                // Cancelling the timer stops further ticks, so message 1 is sent once per
                // countdown.
                timer.cancel();
                secondsLeft = 5;
                skipButton.post(new Runnable() {
                    @Override
                    public void run() {
                        skipButton.setVisibility(View.GONE);
                    }
                });
            } else {
                secondsLeft--;
                adLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // secondsLeft is read when the posted runnable runs, so the label shows
                        // the value at that moment.
                        skipButton.setText("跳过" + secondsLeft);
                        LogUtil.debug(TAG, "广告倒计时：" + secondsLeft);
                    }
                });
            }

        }
    }

    class SkipClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing and the countdown keeps running.
            if (adOpenListener != null) {
                adOpenListener.onAdOpen();
                // 取消广告倒计时
                if (countdownTask != null) {
                    timer.cancel();
                }
                secondsLeft = 5;
            }
        }

    }

    class AdEventCallback implements AdEventListener {

        @Override
        public void onAdReady() {
            Log.d(TAG, "open ad success ... ");
            // The button, task and timer are set up on the UI thread; the first tick comes one
            // second after the button appears.
            skipButton.post(new Runnable() {
                @Override
                public void run() {
                    skipButton.setVisibility(VISIBLE);
                    skipButton.setText("跳过" + secondsLeft);
                    countdownTask = new CountdownTask();
                    timer = new Timer();
                    timer.schedule(countdownTask, 1000, 1000);
                }
            });

        }

        @Override
        public void onAdFailed() {
            Log.d(TAG, "open ad failed ... ");
            if (adOpenListener != null) {
                // A failed ad and an empty ad both forward to the listener on the UI thread;
                // without a listener neither has any effect.
                skipButton.post(new Runnable() {
                    @Override
                    public void run() {
                        adOpenListener.onAdOpen();

                    }
                });
            }
        }

        @Override
        public void onAdEmpty() {
            if (adOpenListener != null) {
                Log.d(TAG, "open ad files null ... ");
                skipButton.post(new Runnable() {
                    @Override
                    public void run() {
                        adOpenListener.onAdOpen();
                    }
                });
            }
        }

    }
}
