package com.fennotro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.login.AppUtils;

import backend.BackendServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the backend stand-in once, points the app at it and resets its data for each test; runs the main looper until a condition holds. */
public class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            // The build sets sr_plus.base_url to a free loopback port before the app reads it.
            String baseUrl = System.getProperty("sr_plus.base_url");
            int port = baseUrl == null ? 0 : new java.net.URL(baseUrl).getPort();
            server = new BackendServer("stubs/backend/account.json", port);
            System.setProperty("sr_plus.base_url", server.baseUrl());
        }
        // Each test starts from the data file, whatever earlier tests changed.
        server.reload();
        return server;
    }

    /** A signed-in session as the login leaves it, with the device offline for the store-version check. */
    public static BackendServer signIn() throws Exception {
        BackendServer backend = server();
        AppUtils.customerId = "1001";
        AppUtils.commonToken = "tok-1001-a7";
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), "9876543210", "secret123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return backend;
    }

    /**
     * Lets background requests finish and their replies reach the main thread, for at most 10 seconds.
     * The looper clock moves on too, so delayed messages (Picasso batches its results) are delivered.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }
}
