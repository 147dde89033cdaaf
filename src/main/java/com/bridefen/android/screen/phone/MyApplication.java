/*
 * Sets up the whole app at start: once the base setup is done it stores itself in the static
 * instance along with its base context, then runs the engine, app and phone initializers, starts
 * analytics, and initializes the share SDK and the share helper.
 */
package com.bridefen.android.screen.phone;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.bridefen.android.AppEngine;
import com.bridefen.android.helper.AppInitializer;
import com.bridefen.android.online.service.OnlineService;
import com.bridefen.android.reader.mainfile.CommonApplication;
import com.bridefen.android.statistics.agent.Analytics;
import com.bridefen.share.ShareHelper;

public class MyApplication extends CommonApplication {
    public static MyApplication instance;

    public OnlineService onlineService;
    public Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are assigned before any initializer runs, so code called from
        // them can already read both fields.
        instance = this;
        appContext = getBaseContext();

        AppEngine.getInstance().init(instance, appContext);
        AppInitializer.init(appContext);
        PhoneInitializer.init(appContext);

        initService();
        initShareSdk();
    }

    private void initService(){
        //Init Analytics
        Analytics analytics = Analytics.getInstance(this);
        // Analytics is started only when getInstance returns an object; a null result skips it.
        if(analytics != null){
        	analytics.start(this);
        }
    }
    
    private void initShareSdk(){
    	ShareSDK.initSDK(appContext);
    	ShareHelper.init(appContext);
    }
}
