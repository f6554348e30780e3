package com.ty.carWallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.ty.carWallpapers.tools.Config;
import com.ty.carWallpapers.tools.Network;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubApiServer;

/**
 * Runs the app against the stub API server, which each sandbox starts once on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static HttpServer server;

    @Before
    public void pointAtStubServer() throws Exception {
        if (server == null) {
            server = StubApiServer.start(0);
        }
        Config.API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lets Network's worker and the main looper run until both are quiet. */
    static void settle() throws Exception {
        Field field = Network.class.getDeclaredField("worker");
        field.setAccessible(true);
        ExecutorService worker = (ExecutorService) field.get(null);
        for (int i = 0; i < 8; i++) {
            worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** For work on threads of the app's own, such as a download. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static SplashActivity splash;

    /** Starts the app from its launcher and returns the intent with which the splash moves on. */
    static Intent launch() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the app from its launcher and returns the home screen that the splash opens. */
    static MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        settle();
        return main;
    }
}
