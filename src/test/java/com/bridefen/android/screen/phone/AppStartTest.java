package com.bridefen.android.screen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridefen.android.AppEngine;
import com.bridefen.android.TestHost;
import com.bridefen.android.getui.PushReceiver;
import com.bridefen.android.helper.AppInitializer;
import com.bridefen.android.reader.constant.ReaderConstants;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * J1 start-up, J2 push, J7 page tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpTheAppStartsPushAndTracksThePage() throws Exception {
        TestHost.start();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        MyApplication app = MyApplication.instance;
        assertTrue(RuntimeEnvironment.getApplication() == app);
        assertNotNull(AppEngine.getInstance().getContext());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                AppInitializer.getInstance(app).getScreenWidth());
        assertTrue(new File(ReaderConstants.STORE_PATH).isDirectory());
        assertEquals(PushReceiver.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        start.pause();
        SharedPreferences stats = app.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        assertEquals(1, stats.getLong("sessions", 0));
        assertEquals(1, stats.getLong("resume_StartActivity", 0));
        assertEquals(1, stats.getLong("pause_StartActivity", 0));
        assertEquals(1, stats.getLong("visits_StartActivity", 0));
        assertTrue(stats.contains("time_StartActivity"));
    }
}
