/*
 * Launch screen that decides what to show before home. onCreate starts the push SDK, then
 * checkLocalBooks restarts some download tasks and calls loadConfig. If the config loads,
 * bindAdService either shows the splash or binds the ad service. Once connected, that service adds
 * an OpenLayoutAd, and its countdown, skip, failure or empty result all lead to showSplash.
 * showSplash shows a SplashAd or goes home, and skipping the splash also goes home. The paused
 * flag stops the splash while the activity is in the background, and onResume shows it again.
 */
package com.bridefen.android.screen.phone.jianzhubangshoujiban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.bridefen.android.ad.AdEngineService;
import com.bridefen.android.ad.AdService;
import com.bridefen.android.advertise.AdServiceProvider;
import com.bridefen.android.common.KeyValuePair;
import com.bridefen.android.down.manager.DownloadManager;
import com.bridefen.android.down.model.DownloadTask;
import com.bridefen.android.getui.PushReceiver;
import com.bridefen.android.helper.ErrorLogger;
import com.bridefen.android.helper.StringUtils;
import com.bridefen.android.models.AppConfig;
import com.bridefen.android.models.ServerError;
import com.bridefen.android.net.api.request.ConfigRequest;
import com.bridefen.android.net.api.request.DataCallback;
import com.bridefen.android.online.cache.OnlineBookCache;
import com.bridefen.android.online.models.OnlineBookBase;
import com.bridefen.android.online.models.OnlineBookDetail;
import com.bridefen.android.online.models.OnlineBookRecord;
import com.bridefen.android.reader.constant.ReaderConstants;
import com.bridefen.android.screen.act.HomeActivity;
import com.bridefen.android.screen.listener.ConfigCallback;
import com.bridefen.android.screen.util.ConfigLoader;
import com.bridefen.android.screen.util.Navigator;
import com.bridefen.android.splash.SplashAd;
import com.bridefen.android.statistics.agent.ActivityTracker;
import com.bridefen.android.statistics.agent.PageInfo;

import java.util.List;

/**
 * App启动页，广告界面
 */
public class StartActivity extends Activity implements AdServiceProvider,
        SplashAd.SplashAdListener {

    private static final String TAG = "StartActivity";

    /**
     * Container the open-screen ad view is added to at full size.
     */
    private RelativeLayout rootLayout;

    // 广告Service相关
    public ServiceConnection adConnection;
    /**
     * Set in onServiceConnected and returned by getAdService; it is null until the service
     * connects and after it disconnects.
     */
    public AdService adService;
    /**
     * Holds the result of bindService so that onDestroy unbinds only when a binding was requested.
     */
    public boolean adBound = false;

    // 配置
    private AppConfig appConfig;

    /**
     * True between onPause and the next onResume; while true showSplash shows nothing.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        rootLayout = findViewById(R.id.activity_start_root);

        // init push SDK of Getui
        initPush();
        // check downloaded books
        checkLocalBooks();
    }

    /**
     * 检查已下载的书籍
     */
    private void checkLocalBooks() {
        // A task counts only when its book has both a cached base and a cached detail; its
        // download is restarted only when the record's charge flag equals "100". loadConfig runs
        // at the end whether or not any task exists.
        List<DownloadTask> tasks = DownloadManager.getTasks();
        if (tasks != null && tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                OnlineBookBase base = OnlineBookCache.get(task.getBookId());
                if (base != null) {
                    OnlineBookDetail detail = OnlineBookCache
                            .get(task.getBookId(), ReaderConstants.STORE_PATH);
                    if (detail != null) {
                        OnlineBookRecord record = new OnlineBookRecord();
                        record.load(ReaderConstants.STORE_PATH, task.getBookId(), detail);
                        String chargeFlag = record.getChargeFlag();

                        if (!StringUtils.isEmpty(chargeFlag)
                                && chargeFlag.equals("100")) {
                            DownloadManager.startDownload(this, task, true);
                        }
                    }
                }
            }
        }

        // check config and show ads
        loadConfig();
    }

    /**
     * 初始化个推推送服务
     */
    private void initPush() {
        // start push service and init pushSDK
        startService(new Intent(this, PushReceiver.class));
        // The push SDK is given the application context so it is not tied to this activity.
        PushManager.getInstance().initialize(getApplicationContext());
        Log.e(TAG, "PushManager initializing sdk...");
    }

    /**
     * There are three paths: with a service already held, or with the is_bind_ad_for_start
     * resource set to "false", the splash is shown at once; otherwise the service is bound and the
     * ad appears only after it connects.
     */
    private void bindAdService() {
        if (adService == null) {
            // 不需要开启广告Service
            if (getString(R.string.is_bind_ad_for_start).equals("false")) {
                showSplash(appConfig);
            } else {
                Intent intent = new Intent(StartActivity.this,
                        AdEngineService.class);
                adConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name,
                                                   IBinder service) {
                        // 开启AdService
                        adService = (AdService) service;
                        adBound = true;
                        Log.d(TAG, ": IAdService connected ...");

                        // The open-screen ad is added only after the service has connected.
                        showAdView();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                        adService = null;
                        adBound = false;
                        Log.d(TAG, ": IAdService disconnected ...");

                    }
                };

                adBound = bindService(intent, adConnection, Context.BIND_AUTO_CREATE);
            }

        } else {
            showSplash(appConfig);
        }
    }

    /**
     * Error code -200 goes home with the shelf shown; any other error falls back to fetching the
     * config from the network.
     */
    private void loadConfig() {
        ConfigLoader.load(getApplicationContext(),
                new ConfigCallback() {

                    @Override
                    public void onSuccess(AppConfig c) {
                        // The ad service is bound only once a config is held, because the later
                        // splash step reads appConfig.
                        appConfig = c;

                        // also try to connect ad service
                        bindAdService();
                    }

                    @Override
                    public void onError(ServerError err) {
                        if (err.getCode() == -200) {
                            goHome(true);
                        } else {
                            // fetch config
                            fetchConfig();
                        }
                    }
                });
    }

    /**
     * While paused nothing is shown. onResume clears the flag and calls this again once the config
     * is there. Without a splash URL the app goes straight home.
     */
    private void showSplash(AppConfig config) {
        // 广告启动页
        if (paused) {
            // 暂停后，不显示广告
        } else {
            if (config.getSplash() != null
                    && !StringUtils.isEmpty(config
                    .getSplash().getUrl())) {
                SplashAd splash = new SplashAd(this,
                        config.getSplash().getUrl());
                splash.show(StartActivity.this);
            } else {
                goHome(false);
            }
        }
    }

    /**
     * 获取配置信息
     */
    private void fetchConfig() {
        // The data path here shows the splash directly, without binding the ad service and without
        // checking paused. An empty answer does nothing further.
        ConfigRequest req = new ConfigRequest(this, new DataCallback() {

            @Override
            public void onError(ServerError err) {
                // A network error goes home with the shelf shown, the same as code -200 in
                // loadConfig.
                ErrorLogger.log(err.getMessage());
                goHome(true);
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onData(Object data) {
                appConfig = (AppConfig) data;
                // 闪屏广告
                if (appConfig.getSplash() != null
                        && !StringUtils.isEmpty(appConfig
                        .getSplash().getUrl())) {
                    SplashAd splash = new SplashAd(
                            StartActivity.this, appConfig.getSplash().getUrl());
                    splash.show(StartActivity.this);
                } else {
                    goHome(false);
                }
            }
        });
        req.execute();
    }

    private void showAdView() {
        // 开屏广告
        OpenLayoutAd adView = new OpenLayoutAd(this, new DelayHandler());
        // The ad id comes from a string resource parsed as an int, so a non-numeric value throws.
        adView.setAdID(Integer.parseInt(getString(R.string.ad_id_for_start)));
        adView.setOnAdOpenListener(new AdSkipListener());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(adView, lp);
    }

    /**
     * With isError true a key pair of intent_k and intent_v_shelf goes to HomeActivity so that the
     * shelf opens; both paths finish this activity so Back does not return to it.
     */
    private void goHome(boolean isError) {
        if (isError) {
            // 进入软件，显示书架界面
            KeyValuePair<String, String> pair = new KeyValuePair<String, String>();
            pair.setKey("intent_k");
            pair.setValue("intent_v_shelf");
            Navigator.start(this, HomeActivity.class, pair);
            finish();
        } else {
            Navigator.start(this, HomeActivity.class);
            finish();
        }
    }

    @Override
    public void onSplashSkipped() {
        // Skipping the splash goes home without the shelf pair.
        goHome(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // page transition
        ActivityTracker.onResume(this);
        PageInfo page = new PageInfo();
        page.setName("StartActivity");
        ActivityTracker.onPageStart(page);

        // Nothing is replayed on the first resume, because paused starts false; the splash is
        // retried only after a pause and only once a config is held.
        if (paused) {
            paused = false;
            if (appConfig != null) {
                showSplash(appConfig);
            }
        }
    }

    @Override
    public void onPause() {
        // The flag is set before super.onPause so that any showSplash arriving from here on is
        // suppressed.
        paused = true;
        super.onPause();
        // page transition
        ActivityTracker.onPause(this);
        PageInfo page = new PageInfo();
        page.setName("StartActivity");
        ActivityTracker.onPageEnd(page);
    }

    @Override
    public AdService getAdService() {
        return adService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind adService
        if (adBound) {
            unbindService(adConnection);
            adService = null;
            adConnection = null;
            adBound = false;
            Log.d(TAG, ": IAdService onDestroy ...");
        }
        Log.d(TAG, ": activity onDestroy ...");
    }

    @SuppressLint("HandlerLeak")
    class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent when the ad countdown ends, shows the splash; other codes are
            // ignored.
            switch (msg.what) {
                case 1:
                    showSplash(appConfig);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * Skipping the open-screen ad, a failed ad and an empty ad all reach this listener and go to
     * the splash step.
     */
    class AdSkipListener implements OpenLayoutAd.OnAdOpenListener {

        @Override
        public void onAdOpen() {
            showSplash(appConfig);
        }

    }

}
