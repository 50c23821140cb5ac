/*
 * Tests the push-consent screen under Robolectric against a local push server, whose URL is put in
 * a system property before each test and removed after it. Each consent test starts the main
 * screen and waits for it to register the device. answer then opens the consent screen the way the
 * main screen does and clicks a button, and deliver hands that result back so the main screen
 * sends the push flag and shows its dialog. The started and resultData fields carry the consent
 * screen's launch intent and result from answer to deliver, so answer must run first. The device
 * object fetched before answer is checked after later requests, so its fields follow the server's
 * changes.
 */
package com.gardavel.m.screen.main;

import static com.belnovex.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gardavel.m.R;
import com.google.firebase.messaging.FirebaseMessaging;

import host.push.PushServer;
import host.push.ShadowFPConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.PreferenceStore;

/** The consent screen's answer, stored, sent to the push server and shown back in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushConfirmActivityTest {
    /**
     * The tag that agreeing must add to the device and declining must leave off.
     */
    private static final String TAG = "TimeDealAndLiveM";
    private PushServer server;
    /**
     * Set by answer and reused by deliver as the request intent the main screen receives a result
     * for.
     */
    private Intent started;
    /**
     * Set by answer from the consent screen's result and passed unchanged to the main screen by
     * deliver.
     */
    private Intent resultData;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; url() then gives the address actually bound.
        server = PushServer.start(0);
        // Set before any activity is built in a test, so screens started later in the test can see
        // it.
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the address of a stopped server does not carry into the next test in the same
        // JVM.
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    @Test
    public void startsFromAnIntentWithItsTwoButtons() {
        // isFirst is true here as in the app's own launch, which answer also expects back in the
        // result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushConfirmActivity.class)
                .putExtra("isFirst", true);
        PushConfirmActivity activity = Robolectric.buildActivity(PushConfirmActivity.class, intent).setup().get();

        View agree = activity.findViewById(R.id.agreeButton);
        View disagree = activity.findViewById(R.id.disagreeButton);
        assertNotNull(agree);
        assertNotNull(disagree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals(View.VISIBLE, disagree.getVisibility());
    }

    @Test
    public void agreeTurnsPushAndAdPushOnSetsTheTagAndShowsTheAcceptDialog() {
        MainActivity main = startMain();
        PushServer.Device device = device();
        answer(main, R.id.agreeButton, "yes");
        // The marketing flag and tag requests go out asynchronously, so the test polls for both
        // before reading the device's fields.
        await(() -> server.requests().contains("sbap") && server.requests().contains("tta"));
        assertTrue(device.adPush);
        assertTrue(device.tags.contains(TAG));

        // The plain push flag is sent only after the result reaches the main screen, so
        // device.push is checked after deliver and not before.
        Dialog dialog = deliver(main);
        assertTrue(device.push);
        assertTrue(prefs().getBoolean("isPushChk", false));
        assertDialogText(dialog, "You agreed to receive marketing push messages on ");

        // OK closes the dialog and asks the server for the in-app push campaigns.
        dialog.findViewById(R.id.tv_alert_ok).performClick();
        assertFalse(dialog.isShowing());
        await(() -> server.requests().contains("gcml"));
    }

    @Test
    public void disagreeTurnsPushOffWithoutAdPushOrTagAndShowsTheRejectDialog() {
        MainActivity main = startMain();
        PushServer.Device device = device();
        answer(main, R.id.disagreeButton, "no");

        Dialog dialog = deliver(main);
        assertFalse(device.push);
        assertFalse(device.adPush);
        assertTrue(device.tags.isEmpty());
        // The decline path must never send the marketing flag or the tag request.
        assertFalse(server.requests().contains("sbap"));
        assertFalse(server.requests().contains("tta"));
        // contains plus a default of true proves the key was written as false, not just missing.
        assertTrue(prefs().contains("isPushChk"));
        assertFalse(prefs().getBoolean("isPushChk", true));
        assertDialogText(dialog, "You declined marketing push messages on ");
    }

    /** Starts the main screen (which registers the device) and waits for the registration. */
    private MainActivity startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Waits for exactly one install under the app key; a second registration would keep the
        // count at 2 and the wait would not succeed.
        await(() -> server.installs("gardavel-m-app-key") == 1);
        return main;
    }

    private PushServer.Device device() {
        // Uses the same messaging token the app registered with, so the server lookup finds that
        // device; a null result fails the assertion below.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        PushServer.Device device = server.device("gardavel-m-app-key", token);
        assertNotNull(device);
        return device;
    }

    /** Opens the consent screen the app's way and clicks a button; checks its result and the stored consent. */
    private void answer(MainActivity main, int button, String confirm) {
        // The main screen may start other activities first, such as the splash, so the loop skips
        // them until it reaches the consent screen; if none is left the next call returns null and
        // the test fails with an exception.
        main.showPushConfirmIfNeeded();
        do {
            started = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!PushConfirmActivity.class.getName().equals(started.getComponent().getClassName()));
        // Built from the captured intent so the consent screen sees the same extras the main
        // screen sent.
        PushConfirmActivity consent = Robolectric.buildActivity(PushConfirmActivity.class, started).setup().get();
        consent.findViewById(button).performClick();

        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        resultData = shadowOf(consent).getResultIntent();
        assertEquals(confirm, resultData.getStringExtra("confirm"));
        assertTrue(resultData.getBooleanExtra("isFirst", false));
        assertTrue(prefs().getBoolean("push_confirm", false));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), PreferenceStore.getString("push_grant_date"));
    }

    /** Hands the result to the main screen as Android would; waits for the push flag request and isPushChk. */
    private Dialog deliver(MainActivity main) {
        // Checking that no push flag request exists yet proves that delivering the result is what
        // triggers it.
        assertFalse(server.requests().contains("sbp"));
        // Passing the original request intent lets the main screen match the result to its own
        // request.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, resultData);
        await(() -> server.requests().contains("sbp") && prefs().contains("isPushChk"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertDialogText(Dialog dialog, String text) {
        // The dialog text is the prefix, then today's date in this pattern and the default locale,
        // then a full stop.
        String today = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault()).format(new Date());
        assertEquals(text + today + ".", ((TextView) dialog.findViewById(R.id.tv_alert_push_alive_content)).getText().toString());
    }

    private static SharedPreferences prefs() {
        // init runs before each read so the static preferences field is set even if no screen has
        // set it yet.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        return PreferenceStore.preferences;
    }

}
