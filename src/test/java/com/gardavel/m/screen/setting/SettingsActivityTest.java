/*
 * Tests the settings screen against a local push server, in two parts. The first part covers the
 * account link rows: they report back to the main screen, which then evaluates a script in its web
 * view. The account test uses the main screen's JavaScript bridge to store each account's state,
 * opens settings through goSetting, checks the row, taps it and hands the result back. The push
 * test registers the device directly through the manager, sets a known state on the server, then
 * checks that each of the three toggles flips only once the server accepts the change. settle
 * waits on the shared AsyncTask pool so that refused replies, which change nothing visible, are
 * fully handled before the final checks.
 */
package com.gardavel.m.screen.setting;

import static com.belnovex.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.setting.view.SettingsPushMessage;
import com.gardavel.m.screen.setting.view.SettingsSocialLoginView;

import app.webbridge.WebAppInterface;
import host.push.PushServer;
import host.push.ShadowFPConstants;
import pushbinding.SettingsPushBinding;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.ThreadPoolExecutor;

/** The settings screen's account rows (through to the main screen's script) and its push block. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String APP_KEY = "gardavel-m-app-key";
    private PushServer server;
    private Context app;

    @Before
    public void startServer() throws Exception {
        server = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, server.url());
        // The application context, shared by the activities built here and by the manager in the
        // push test.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    /** Waits until the server has seen count requests and every reply is handed to the main thread, then runs it. */
    private void settle(int count) {
        // The AsyncTask pool is shared by the screen's requests, so its activity shows whether any
        // reply is still being handled.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait needs all three: enough requests seen, no running task and an empty queue; idle
        // then runs the callbacks those tasks posted to the main looper.
        await(() -> server.requests().size() >= count && executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkAndUnlinkEachAccountRunTheMainScreensScript() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowActivity shadowMain = shadowOf(main);
        // Dropped so the next started activity read in the loop is the settings screen.
        shadowMain.getNextStartedActivityForResult(); // the splash, not delivered here
        WebAppInterface bridge = (WebAppInterface) shadowOf(main.getWebView()).getJavascriptInterface("android");

        // {account, stored active, stored date, date shown, script run after the toggle}
        String[][] cases = {
                {"naver", "false", "2023-04-05T10:20:30.000", "Linked on 2023.04.05", "window.onLinkNaverAccount()"},
                {"naver", "true", "2024-12-31T23:59:59.999", "Linked on 2024.12.31", "window.onUnlinkNaverAccount()"},
                {"kakao", "false", null, "", "window.onLinkKakaoAccount()"},
                {"kakao", "true", "2022-01-02T03:04:05.006", "Linked on 2022.01.02", "window.onUnlinkKakaoAccount()"},
        };
        // Each case stores an account state, opens settings, checks the row, taps it and checks
        // the script; a null stored date shows an empty date line, and "2023-04-05T10:20:30.000"
        // shows as "Linked on 2023.04.05".
        for (String[] c : cases) {
            boolean naver = c[0].equals("naver");
            // The state goes through the bridge before settings opens, so the new screen reads it
            // when it is created.
            if (naver) bridge.notifyNaverState(c[1], c[2]);
            else bridge.notifyKakaoState(c[1], c[2]);

            bridge.goSetting("");
            Intent started = shadowMain.getNextStartedActivityForResult().intent;
            assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
            // Built from a copy of the launch intent; the original is kept to route the result
            // back below.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(started)).setup().get();

            SettingsSocialLoginView row = naver ? settings.getBinding().naverLoginView : settings.getBinding().kakaoLoginView;
            assertEquals(naver ? "Naver" : "Kakao", row.binding.socialLoginCompanyName.getText().toString());
            // The link toggle is selected exactly when the stored state is active.
            assertEquals(Boolean.parseBoolean(c[1]), row.binding.socialLoginLink.isSelected());
            assertEquals(c[3], row.binding.socialLoginDate.getText().toString());
            assertEquals("Version 2.5.8", settings.getBinding().appVersionView.binding.tvSettingsAppVersion.getText().toString());

            row.binding.socialLoginLink.performClick();
            assertTrue(settings.isFinishing());
            ShadowActivity shadowSettings = shadowOf(settings);
            assertEquals(Activity.RESULT_OK, shadowSettings.getResultCode());
            Intent result = shadowSettings.getResultIntent();
            assertEquals(naver ? "Naver" : "Kakao", result.getStringExtra("loginType"));
            // isLink is the opposite of the stored state: an active account asks to unlink and an
            // inactive one asks to link.
            assertEquals(!Boolean.parseBoolean(c[1]), result.getBooleanExtra("isLink", true));

            // Delivering the result makes the main screen evaluate the matching link or unlink
            // script, checked as the last evaluated one.
            shadowMain.receiveResult(started, shadowSettings.getResultCode(), result);
            assertEquals(c[4], shadowOf(main.getWebView()).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void pushBlockShowsTheServersStatesAndFlipsOnlyOnA200Reply() throws Exception {
        // A one-element array lets the anonymous listener store the reply code for the wait below.
        String[] registered = new String[1];
        BelnoVexManager.getInstance(app).setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject result) {
                registered[0] = code;
            }

            @Override
            public void onError(String code, String message) {
                // Any registration error fails the test at once.
                throw new AssertionError(code + " " + message);
            }
        });
        // Waits for both the callback and the server's single install, so the device lookup below
        // succeeds.
        await(() -> registered[0] != null && server.installs(APP_KEY) == 1);
        PushServer.Device device = server.device(APP_KEY, tokenOf());
        BelnoVexManager manager = BelnoVexManager.getInstance(app);
        // Puts the server in a known state before settings opens: push off, marketing on and the
        // tag set.
        manager.setPushEnable(false, null);
        manager.setAdvertisePushEnable(true, null);
        manager.setTag("TimeDealAndLiveM", null);
        await(() -> !device.push && device.adPush && device.tags.contains("TimeDealAndLiveM"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        SettingsPushBinding push = ((SettingsPushMessage) settings.findViewById(R.id.pushMessageView)).binding;
        // The layout starts all three off; the marketing and tag toggles come on from the server, the all toggle stays off.
        await(() -> push.adToggle.isSelected() && push.tagToggle.isSelected());
        // The server reports push off, so the all-push toggle stays unselected.
        assertFalse(push.activityToggle.isSelected());
        // The account description text must not be empty.
        assertTrue(((TextView) settings.findViewById(R.id.socialLoginDescView).findViewById(R.id.textView)).getText().length() > 0);

        assertEquals(View.GONE, push.expandLayout.getVisibility());
        push.expandIcon.performClick();
        assertEquals(View.VISIBLE, push.expandLayout.getVisibility());
        assertTrue(push.expandIcon.isSelected());
        push.expandIcon.performClick();
        assertEquals(View.GONE, push.expandLayout.getVisibility());

        // Round 0 turns push on and marketing and tag off; round 1 reverses all three. Each toggle
        // is awaited before the server's copy is checked.
        for (int round = 0; round < 2; round++) {
            boolean on = round == 0;
            push.activityToggle.performClick();
            await(() -> push.activityToggle.isSelected() == on);
            assertEquals(on, device.push);

            push.adToggle.performClick();
            await(() -> push.adToggle.isSelected() == !on);
            assertEquals(!on, device.adPush);

            push.tagToggle.performClick();
            await(() -> push.tagToggle.isSelected() == !on);
            assertEquals(!on, device.tags.contains("TimeDealAndLiveM"));
        }

        // Refused: the server no longer knows the device and answers 404; no toggle moves.
        server.forgetDevice(device.registrationId);
        // The count taken before the three clicks lets settle wait for exactly those three refused
        // requests.
        int before = server.requests().size();
        push.activityToggle.performClick();
        push.adToggle.performClick();
        push.tagToggle.performClick();
        settle(before + 3);
        // The toggles keep the state round 1 left: push off, marketing on, tag on.
        assertFalse(push.activityToggle.isSelected());
        assertTrue(push.adToggle.isSelected());
        assertTrue(push.tagToggle.isSelected());

        settings.findViewById(R.id.tvSettingsBack).performClick();
        assertTrue(settings.isFinishing());
    }

    private String tokenOf() {
        // The default app is initialised before getInstance, so this reads the same token the
        // registration used.
        com.google.firebase.FirebaseApp.initializeApp(app);
        return com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
    }
}
