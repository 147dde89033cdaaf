package com.bridefen.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.os.Looper;

import com.bridefen.android.ad.AdEngineService;
import com.bridefen.android.down.DownloadService;
import com.bridefen.android.reader.constant.ReaderConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Points the app at the stub server, empties the book store and does the host's part for the
 * bound services.
 */
public final class TestHost {

    public static StubServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = new StubServer(0, Files.readAllLines(Path.of(StubServer.DATA)));
        }
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        System.setProperty("adx.server", "127.0.0.1:" + server.port());
        File[] stored = new File(ReaderConstants.STORE_PATH).listFiles();
        for (File file : stored == null ? new File[0] : stored) {
            file.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        bind(app, AdEngineService.class);
        bind(app, DownloadService.class);
    }

    private static void bind(Application app, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    /**
     * Runs the main looper until condition holds, letting the worker threads go on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
