/*
 * Plays the page side of the main screen's JavaScript bridge under Robolectric, against a local
 * PushServer. Each test starts the server, points the SDK at it through a system property, builds
 * the main activity and takes the bridge object registered under the name android. Bridge methods
 * are called directly. Scripts the app evaluates are read from the shadow WebView after draining
 * the main looper, and their callbacks are answered by hand. Results are checked through started
 * activities, PreferenceStore values, dialogs and scheduled alarms.
 */
package app.webbridge;

import static com.belnovex.android.SdkTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.main.support.AlarmLoginDialog;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.pushlist.PushListActivity;
import com.gardavel.m.screen.setting.SettingsActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import host.push.PushServer;
import host.push.ShadowFPConstants;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import util.PreferenceStore;

/** The test plays the page, calling window.android and answering the scripts the app runs. */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {
    private PushServer server;
    private MainActivity activity;
    private ShadowWebView page;
    private WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port. The URL property is set before the activity is
        // built and cleared in stop, so it does not carry over into later tests.
        server = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking that start off the queue here means later next() calls see only starts the test
        // caused.
        next(); // the splash
        WebView webView = activity.getWebView();
        page = shadowOf(webView);
        // The bridge is fetched from the shadow by its JavaScript name, so the test calls the same
        // object the page would.
        bridge = (WebAppInterface) page.getJavascriptInterface("android");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    /**
     * Each call removes and returns the next recorded start, or null when none is left.
     */
    private ShadowActivity.IntentForResult next() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void assertStartedForResult(Class<?> screen) {
        ShadowActivity.IntentForResult started = next();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // A non-negative request code shows the screen was started for a result.
        assertTrue(started.requestCode >= 0);
    }

    private String script() {
        // Idling the main looper first runs any queued evaluation, so the last script read is
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void openAppStore() {
        bridge.openAppStore();
        Intent store = next().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.gardavel.m", store.getDataString());
        // The store intent is a view intent, and the main screen finishes once it is launched.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goPushListWithATokenOpensThePushList() {
        bridge.goPushList();
        assertEquals("window.getLoginToken()", script());
        // The page answers with a JSON-encoded string, quotes included. The bridge stores it
        // without the quotes, as tok-1, and then opens the push list.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"tok-1\"");
        assertEquals("tok-1", PreferenceStore.getString("loggedInToken"));
        assertStartedForResult(PushListActivity.class);
    }

    @Test
    public void goPushListWithoutATokenAsksToLogIn() {
        PreferenceStore.putString("loggedInToken", "old");
        bridge.goPushList();
        script();
        // A JSON null answer clears the stored token, shows the login dialog and starts no screen.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("", PreferenceStore.getString("loggedInToken"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlarmLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }

    @Test
    public void goSetting() {
        // An empty argument still opens settings for a result.
        bridge.goSetting("");
        assertStartedForResult(SettingsActivity.class);
    }

    @Test
    public void loggedInRunsTheSetPtidScriptAndLoggedOutClearsTheToken() {
        // Logging in stores the token and then runs window.setPtid() on the page. Logging out
        // empties the token.
        bridge.loggedIn("tok-2");
        assertEquals("tok-2", PreferenceStore.getString("loggedInToken"));
        assertEquals("window.setPtid()", script());
        bridge.loggedOut();
        assertEquals("", PreferenceStore.getString("loggedInToken"));
    }

    @Test
    public void notifyKakaoAndNaverState() {
        // Only the text true sets a login state, so Y counts as not linked. The date argument is
        // stored even when the state is not linked, and a null date reads back as empty.
        bridge.notifyKakaoState("true", "2024.05.01");
        bridge.notifyNaverState("true", null);
        assertTrue(PreferenceStore.preferences.getBoolean("isKakaoLoginState", false));
        assertTrue(PreferenceStore.preferences.getBoolean("isNaverLoginState", false));
        assertEquals("2024.05.01", PreferenceStore.getString("kakaoLinkDate"));
        assertEquals("", PreferenceStore.getString("naverLinkDate"));
        bridge.notifyKakaoState("Y", null);
        bridge.notifyNaverState("false", "2024.06.01");
        assertFalse(PreferenceStore.preferences.getBoolean("isKakaoLoginState", true));
        assertFalse(PreferenceStore.preferences.getBoolean("isNaverLoginState", true));
        assertEquals("", PreferenceStore.getString("kakaoLinkDate"));
        assertEquals("2024.06.01", PreferenceStore.getString("naverLinkDate"));
    }

    @Test
    public void setPtidStoresItAndSetsThePushIdentity() throws Exception {
        // The device registers with the server under its messaging token. await polls until that
        // record exists, so the identity update has a device to land on.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        await(() -> server.device("gardavel-m-app-key", token) != null);
        bridge.setPtid("{\"ptid\":\"P-7\"}");
        assertEquals("P-7", PreferenceStore.getString("ptid"));
        await(() -> "P-7".equals(server.device("gardavel-m-app-key", token).identity));

        // Malformed JSON throws JSONException out of the bridge and leaves the stored ptid
        // unchanged.
        assertThrows(JSONException.class, () -> bridge.setPtid("{ptid"));
        assertEquals("P-7", PreferenceStore.getString("ptid"));
    }

    @Test
    public void liveMSubscribeSchedulesOneAlarm() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Broken JSON and a date without seconds or offset are both dropped: nothing is scheduled
        // and the live state stays off.
        bridge.liveMSubscribe("{bad");
        bridge.liveMSubscribe(live("A", "2030-01-02 03:04"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(PreferenceStore.preferences.getBoolean("isLiveMState", false));

        // The offset form is accepted and schedules one alarm. While the live state is on, the
        // second subscription is ignored, so only A's alarm exists.
        bridge.liveMSubscribe(live("A", "2030-01-02T03:04:05.000+09:00"));
        bridge.liveMSubscribe(live("B", "2030-02-02T03:04:05.000Z"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The +09:00 time is converted to UTC epoch milliseconds, which is nine hours before the
        // same clock reading taken as UTC.
        assertEquals(1893521045000L, alarm.triggerAtTime);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("title A", sent.getStringExtra("title"));
        assertEquals("msg A", sent.getStringExtra("message"));
        assertEquals("https://m.gardavel.com/live/A", sent.getStringExtra("landingUrl"));
        assertTrue(PreferenceStore.preferences.getBoolean("isLiveMState", false));

        // once it has rung, the next broadcast can be subscribed to
        alarms.fireAlarm(alarm);
        // Idling lets the receiver handle the fired broadcast and switch the live state back off.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.preferences.getBoolean("isLiveMState", true));
        bridge.liveMSubscribe(live("B", "2030-02-02T03:04:05.000Z"));
        sent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("title B", sent.getStringExtra("title"));
    }

    /**
     * Builds the subscribe payload with the four fields the bridge reads. Title, message and URL
     * carry the id, so the alarm intent shows which payload was scheduled.
     */
    static String live(String id, String date) {
        return "{\"title\":\"title " + id + "\",\"message\":\"msg " + id + "\",\"broadcastingDatetime\":\"" + date
                + "\",\"landingUrl\":\"https://m.gardavel.com/live/" + id + "\"}";
    }

}
