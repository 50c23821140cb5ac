/*
 * Tests device registration through setDevice and FPDeviceRegistration.checkRegistration against
 * the local PushServer. Each test first sets up server and device state: a new, known, forgotten,
 * expired or busy device, a changed FCM token, or an aged timestamp. It then checks the listener
 * codes recorded by Calls, the order of request names the server saw, and what FPUtility stored. A
 * plain code comes from onComplete and a "!" prefix from onError.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.FirebaseMessaging;

import host.push.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * setDevice -> FPDeviceRegistration.checkRegistration against the push server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends SdkTestSupport {

    /** Changes this install's FCM token, as a token refresh would. */
    private void refreshToken(String token) {
        // commit writes synchronously, so the new token is in place before the next setDevice
        // runs.
        app.getSharedPreferences(FirebaseMessaging.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(FirebaseMessaging.KEY_TOKEN, token).commit();
    }

    private Calls setDevice() {
        Calls calls = new Calls();
        BelnoVexManager.getInstance(app).setDevice(calls);
        return calls;
    }

    @Test
    public void newDeviceIsRegisteredInstalledAndSaved() {
        // A device the server does not know gets "201". Its registration id is then stored both as
        // the push token for APP_KEY and as the device id.
        Calls calls = setDevice().await(1);
        assertEquals("201", calls.last());
        PushServer.Device device = server.device(APP_KEY, token());
        assertNotNull(device);
        // The install report is its own request, so it is awaited after the listener's callback.
        await(() -> server.installs(APP_KEY) == 1);
        FPUtility utility = FPUtility.getUtility(app);
        assertEquals(token(), utility.getStoredToken());
        assertEquals(APP_KEY, utility.getStoredAppKey());
        assertEquals(device.registrationId, utility.getPushToken(APP_KEY));
        assertEquals(device.registrationId, utility.getStoredDeviceId());
    }

    @Test
    public void startedAgainTheDeviceIsConnectedWith504() {
        PushServer.Device device = register();
        // A repeat start reports "!504" through onError. The server still counts one connect and
        // keeps a single device.
        assertEquals("!504", setDevice().await(1).last());
        await(() -> server.device(APP_KEY, token()).connects == 1);
        assertEquals(1, server.deviceCount());
    }

    @Test
    public void changedTokenGoesThroughTheTokenChange() {
        PushServer.Device device = register();
        refreshToken("token-2");
        // A changed token gives "200" and updates the same server-side Device object in place.
        assertEquals("200", setDevice().await(1).last());
        assertEquals("token-2", device.token);
        assertEquals("token-2", FPUtility.getUtility(app).getStoredToken());
        // the token change is followed by device info, then the tags
        await(() -> server.requests().contains("gtl"));
        // The first two requests came from register; the token change then sends cdt, gdi and gtl
        // in that order.
        assertEquals(Arrays.asList("cdt", "gdi", "gtl"), server.requests().subList(2, 5));
    }

    @Test
    public void unknownDeviceOnTokenChangeIsRegisteredAnew() {
        PushServer.Device old = register();
        server.forgetDevice(old.registrationId);
        refreshToken("token-404");
        // After the server forgets the device, a token change registers it anew with "201" under a
        // new registration id.
        assertEquals("201", setDevice().await(1).last());
        PushServer.Device device = server.device(APP_KEY, "token-404");
        assertNotEquals(old.registrationId, device.registrationId);
        assertEquals(device.registrationId, FPUtility.getUtility(app).getPushToken(APP_KEY));
    }

    @Test
    public void expiredRegistrationIsReportedAndRegisteredAnew() {
        PushServer.Device old = register();
        server.expireDevice(old.registrationId);
        refreshToken("token-503");
        // One setDevice call gives two callbacks: first the error "!503", then "201" from the new
        // registration.
        Calls calls = setDevice().await(2);
        assertEquals(Arrays.asList("!503", "201"), calls.codes);
        assertNotNull(server.device(APP_KEY, "token-503"));
    }

    @Test
    public void busyServerIsAskedAgainUpToThreeTimes() {
        register();
        // With two refusals the third try succeeds, so exactly three cdt requests are counted.
        server.busy(2);
        refreshToken("token-5301");
        assertEquals("200", setDevice().await(1).last());
        assertEquals(3, server.requests().stream().filter("cdt"::equals).count());

        server.busy(3);
        refreshToken("token-5301-b");
        // Three refusals use up every try, so the listener gets "!5301".
        assertEquals("!5301", setDevice().await(1).last());
    }

    @Test
    public void after180DaysDeviceInfoIsFetchedFirst() {
        register();
        // 181 days is past the 180-day mark; the value is stored under the key from
        // FPConstants.cd().
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(181);
        FPPreferences.initialize(app).put(old, FPConstants.getInstance().cd());
        int before = server.requests().size();
        assertEquals("!504", setDevice().await(1).last());
        await(() -> server.requests().size() == before + 2);
        // Both requests sent after the repeat start must appear in this order.
        assertEquals(Arrays.asList("gdi", "bc"), server.requests().subList(before, before + 2));
        // The stored timestamp is refreshed to a value later than the one planted above.
        assertTrue(FPPreferences.securePreferences.getLong(FPConstants.getInstance().cd(), 0) > old);
    }

    @Test
    public void missingTokenAppKeyOrSecretKeyIsRefused() {
        FPDeviceRegistration registration = new FPDeviceRegistration(app);
        Calls calls = new Calls();
        // No await is needed: each refusal reaches the listener at once. Empty token gives 901,
        // empty app key 904, empty secret key 903, and nothing reaches the server.
        registration.checkRegistration(APP_KEY, SECRET_KEY, "", calls);
        registration.checkRegistration("", SECRET_KEY, "token", calls);
        registration.checkRegistration(APP_KEY, "", "token", calls);
        assertEquals(Arrays.asList("!901", "!904", "!903"), calls.codes);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void withoutNetworkTheListenerGetsTheNetworkError() {
        // With no active network, setDevice and setPushEnable both fail with NETWORK_ERROR_CODE.
        // Neither sends a request nor registers the device.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Calls calls = setDevice();
        assertEquals(Arrays.asList("!" + NetworkUtility.NETWORK_ERROR_CODE), calls.codes);
        Calls push = new Calls();
        BelnoVexManager.getInstance(app).setPushEnable(true, push);
        assertEquals(Arrays.asList("!" + NetworkUtility.NETWORK_ERROR_CODE), push.codes);
        assertTrue(server.requests().isEmpty());
        assertNull(server.device(APP_KEY, token()));
    }
}
