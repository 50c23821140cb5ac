/*
 * Base class for the SDK tests. Its @Before starts a fresh PushServer for every test, puts the
 * server's URL in the system property that ShadowFPConstants reads, and grabs the Robolectric
 * application. Its @After stops the server and clears the property. The await loop, the register
 * helper and the Calls recorder let tests wait for replies that come back on background threads
 * before they assert.
 */
package com.belnovex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import host.push.PushServer;
import host.push.ShadowFPConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the push server stand-in for each test and points the FPConstants shadow at it.
 */
public abstract class SdkTestSupport {
    /**
     * Tests look devices and installs up under APP_KEY, so register and the tests expect the app
     * to register under this key.
     */
    static final String APP_KEY = "gardavel-m-app-key";
    static final String SECRET_KEY = "gardavel-m-secret-key";

    PushServer server;
    Context app;

    @Before
    public void startServer() throws Exception {
        server = PushServer.start(0);
        // Cleared again in stopServer, so each test's server URL replaces the previous one.
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds (replies arrive from background threads). */
    public static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds. Each loop idles the main looper so posted callbacks run, then
        // sleeps 5 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    String token() {
        // FirebaseApp must be initialized before FirebaseMessaging.getInstance. getResult reads
        // the task without waiting, so it needs a task that is already complete.
        FirebaseApp.initializeApp(app);
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    /** Registers this device as the app does, and waits for the install report. */
    PushServer.Device register() {
        Calls calls = new Calls();
        BelnoVexManager.getInstance(app).setDevice(calls);
        // Waits for the listener first, then for the install report, which arrives separately.
        calls.await(1);
        await(() -> server.installs(APP_KEY) == 1);
        return server.device(APP_KEY, token());
    }

    /** Records every listener call as "code" (onComplete) or "!code" (onError). */
    static class Calls implements NetworkUtility.ObjectListener {
        /**
         * Codes in arrival order; tests compare whole lists when the order matters.
         */
        final List<String> codes = new ArrayList<>();
        /**
         * Kept from the latest onComplete; onError leaves it unchanged.
         */
        JSONObject result;

        @Override
        public void onComplete(String code, String message, JSONObject result) {
            codes.add(code);
            this.result = result;
        }

        @Override
        public void onError(String code, String message) {
            codes.add("!" + code);
        }

        /**
         * The check is "at least count", so extra callbacks after the awaited ones do not fail it.
         */
        Calls await(int count) {
            SdkTestSupport.await(() -> codes.size() >= count);
            return this;
        }

        /**
         * Throws on an empty list, so call it only after await.
         */
        String last() {
            return codes.get(codes.size() - 1);
        }
    }
}
