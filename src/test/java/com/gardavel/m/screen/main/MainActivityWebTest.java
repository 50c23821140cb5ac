/*
 * Tests MainActivity's WebView and how it handles what the page does. Each test starts the
 * activity from the launch intent with optional extras, then drains the started activities so
 * later checks see only what the test triggers. The page's actions are imitated by calling the
 * WebViewClient and MainWebChromeClient directly: link routing, JavaScript alerts, window.open,
 * closing windows, and file choosing with its permission request. Results are read from the
 * shadows' records of loaded URLs, started intents and shown dialogs. A fresh PushServer runs for
 * each test because starting the activity talks to it.
 */
package com.gardavel.m.screen.main;

import static com.belnovex.android.SdkTestSupport.await;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.*;

import androidx.core.content.FileProvider;

import app.main.support.*;
import app.webbridge.WebAppInterface;
import com.gardavel.m.R;
import com.google.firebase.messaging.FirebaseMessaging;
import host.push.PushServer;
import host.push.ShadowFPConstants;
import host.web.ShadowFileChooserParams;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

/** The main screen's WebView and what the page does in it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityWebTest {
    /**
     * SITE is the site's base URL, which hashurl values are appended to. KEY is the app key used
     * to look up devices and installs.
     */
    static final String SITE = "https://m.gardavel.com/", KEY = "gardavel-m-app-key";
    /**
     * The permissions the file chooser asks for, in the order permit reports results for them.
     */
    static final String[] FILES = {CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
    PushServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, server.url());
        // a camera app; FileProvider's static root cache would keep an earlier test's files dir
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.cam", "com.cam.Capture"));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    Intent intent(String... extras) {
        // Extras come as key-value pairs; an odd count throws on the missing value.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Starts as the launcher does; the splash is left unanswered. */
    ActivityController<MainActivity> start(String... extras) {
        var c = Robolectric.buildActivity(MainActivity.class, intent(extras)).setup();
        // Takes the started activity, then the one started for a result (the splash), off the
        // shadow's queues so next() sees only later ones.
        shadowOf(c.get()).getNextStartedActivity();
        shadowOf(c.get()).getNextStartedActivityForResult();
        return c;
    }

    static String loaded(MainActivity a) {
        return shadowOf(a.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void mainPageSetsUpTheWebViewAndLoadsTheSite() {
        WebView web = start().get().getWebView();
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.supportMultipleWindows());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        // The user agent ends with the app version and the device UUID. The last line shows a
        // second activity's WebView ends up with the same string.
        assertTrue(s.getUserAgentString().endsWith(" AOS=2.5.8 UUID=" + DeviceUuid.get(app)));
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof WebAppInterface);
        assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
        assertEquals(s.getUserAgentString(), start().get().getWebView().getSettings().getUserAgentString());
    }

    @Test
    public void newIntentOnTheRunningScreen() {
        var c = start();
        // landingUrl wins over weblink, weblink wins over hashurl, and hashurl is appended to
        // SITE. msgTag alone loads nothing new.
        c.newIntent(intent("landingUrl", SITE + "live", "weblink", SITE + "w"));
        assertEquals(SITE + "live", loaded(c.get()));
        c.newIntent(intent("weblink", SITE + "w", "hashurl", "#/h"));
        assertEquals(SITE + "w", loaded(c.get()));
        c.newIntent(intent("hashurl", "#/h"));
        assertEquals(SITE + "#/h", loaded(c.get()));
        c.newIntent(intent("msgTag", "t"));
        assertEquals(SITE + "#/h", loaded(c.get()));
    }

    @Test
    public void outsideUrlsInTheExtrasAreNotLoaded() {
        // An outside landingUrl is skipped and the hashurl used instead. On the running screen
        // both outside URLs are refused, including a host that only begins with the site's host.
        var c = start("landingUrl", "https://evil.example/x", "hashurl", "#/h");
        assertEquals(SITE + "#/h", loaded(c.get()));
        c.newIntent(intent("landingUrl", "https://evil.example/y", "weblink", "http://m.gardavel.com.evil.example/"));
        assertEquals(SITE + "#/h", loaded(c.get()));
    }

    @Test
    public void extrasPickTheUrlAndReportTheOpenedPush() throws Exception {
        // On start too, landingUrl wins over hashurl.
        assertEquals(SITE + "deal/1", loaded(start("landingUrl", SITE + "deal/1", "hashurl", "#/x").get()));
        var c = start("hashurl", "#/tour/9"); // its setDevice registers this install
        assertEquals(SITE + "#/tour/9", loaded(c.get()));
        await(() -> server.installs(KEY) > 0);
        server.addPushMessage(KEY, "tag-1", "Sale", "Today", SITE, "LNGT", "");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        start("msgTag", "tag-1");
        start("msgTag", "tag-1", "mode", "LNGT");
        await(() -> server.device(KEY, token).openedPushes.contains("tag-1"));
        // Across the two starts with msgTag, only one cp request is sent and tag-1 becomes opened.
        assertEquals(1, Collections.frequency(server.requests(), "cp"));
        c.newIntent(intent("msgTag", "tag-1", "mode", "LNGT"));
        // A new intent on the running screen reports the push again.
        await(() -> Collections.frequency(server.requests(), "cp") == 2);
    }

    /** The page follows a link (the client reads only the request's url). */
    static boolean route(MainActivity a, String url) {
        // Every method of the proxy returns the parsed Uri, so a client that called a method
        // returning anything else would fail with ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(a.getWebView()).getWebViewClient().shouldOverrideUrlLoading(a.getWebView(), request);
    }

    static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void webLinksStayAndOtherSchemesOpenTheirApp() {
        MainActivity a = start().get();
        // false means the WebView loads the link itself; true means the app handled it, here by
        // starting an activity with the URL as data.
        assertFalse(route(a, SITE + "tour"));
        assertTrue(route(a, "kakaotalk://open?x=1"));
        assertEquals("kakaotalk://open?x=1", next(a).getDataString());
    }

    @Test
    public void linkRoutingForEachScheme() {
        MainActivity a = start().get();
        assertFalse(route(a, "http://m.gardavel.com/a"));
        // A javascript: URL is swallowed: handled, but no activity is started.
        assertTrue(route(a, "javascript:void(0)"));
        assertNull(next(a));
        assertTrue(route(a, "browser://https://example.com/x"));
        assertEquals("https://example.com/x", next(a).getDataString());
        // From here startActivity fails for intents nothing resolves. The browser link and
        // ispmobile are still handled, and ispmobile loads an empty page into the WebView.
        shadowOf(app).checkActivities(true); // no app installed from here
        assertTrue(route(a, "browser://https://example.com/y"));
        assertTrue(route(a, "ispmobile://pay?x=1"));
        assertEquals("<html><body></body></html>", shadowOf(a.getWebView()).getLastLoadData().data);
        String store = "intent://pay#Intent;scheme=paybook;package=com.pay.app;end";
        assertTrue(route(a, store));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_not_installed), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(next(a));
        route(a, store);
        // Resolution checks are turned off again so the market intent from the positive button
        // gets recorded.
        shadowOf(app).checkActivities(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the market details page for the package named in the intent
        // URL.
        assertEquals("market://details?id=com.pay.app", next(a).getDataString());
    }

    static MainWebChromeClient chrome(MainActivity a) {
        return (MainWebChromeClient) shadowOf(a.getWebView()).getWebChromeClient();
    }

    static boolean alert(MainActivity a, String message) {
        // The receiver does nothing. getResult is true only when the alert was confirmed, so
        // handled alerts must be confirmed and unhandled ones cancelled.
        JsResult result = new JsResult(r -> { });
        boolean handled = chrome(a).onJsAlert(a.getWebView(), SITE, message, result);
        assertEquals(handled, result.getResult());
        return handled;
    }

    @Test
    public void alertsOpenTheConsentScreenOrTheGalleryUrl() {
        MainActivity a = start().get();
        assertTrue(alert(a, "gardavel://showPushPopup"));
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PushConfirmActivity.class.getName(), consent.getComponent().getClassName());
        // The consent screen opened from the page carries isFirst false.
        assertFalse(consent.getBooleanExtra("isFirst", true));
        // Type S loads the decoded URL. Type M and a javascript: URL are handled without loading,
        // so the gallery URL stays loaded. Plain text is left to the WebView.
        assertTrue(alert(a, "gardavel://openGallery?type=S&url=" + Uri.encode(SITE + "g?id=1")));
        assertEquals(SITE + "g?id=1", loaded(a));
        assertTrue(alert(a, "gardavel://openGallery?type=M&url=" + Uri.encode(SITE + "m")));
        assertTrue(alert(a, "gardavel://openGallery?type=S&url=" + Uri.encode("javascript:alert(1)")));
        assertFalse(alert(a, "Saved"));
        assertEquals(SITE + "g?id=1", loaded(a));
    }

    /** window.open in the page. */
    static WebView open(WebView opener) {
        // onCreateWindow must place the new WebView in the transport carried by the message and
        // return true.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        message.obj = transport;
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, message));
        return transport.getWebView();
    }

    @Test
    public void windowOpenPopupsOpenNestAndClose() {
        WebView popup = open(start().get().getWebView());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, popup.getSettings().getMixedContentMode());
        // Each popup gets its own dialog, so the latest dialog after each open belongs to that
        // popup.
        Dialog first = ShadowDialog.getLatestDialog();
        WebView nested = open(popup);
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(nested).getWebChromeClient().onCloseWindow(nested);
        // Closing the nested window dismisses only its dialog and destroys its WebView.
        assertTrue(first.isShowing() && !second.isShowing() && shadowOf(nested).wasDestroyCalled());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        shadowOf(popup).setCanGoBack(true);
        // Back in the popup goes back in its history while it can, and otherwise dismisses the
        // popup's dialog.
        first.dispatchKeyEvent(back);
        assertEquals(1, shadowOf(popup).getGoBackInvocations());
        assertTrue(first.isShowing());
        shadowOf(popup).setCanGoBack(false);
        first.dispatchKeyEvent(back);
        assertFalse(first.isShowing());
    }

    /** The page asks for files; returns what it is given. */
    static List<Uri[]> choose(MainActivity a) {
        List<Uri[]> answers = new ArrayList<>();
        // answers::add serves as the file callback, so each answer the page gets is appended. The
        // chooser must request FILES under code 9005.
        assertTrue(chrome(a).onShowFileChooser(a.getWebView(), answers::add, null));
        assertEquals(9005, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(FILES, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        return answers;
    }

    /** Answers the permission request as Android does; returns the last activity started for a result. */
    static Intent permit(MainActivity a, int... results) {
        // Delivers the permission result through the activity-result path Android uses for
        // permission requests. 0 means granted and -1 denied, one per entry in FILES.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", 9005, -1, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, FILES).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void fileUploadHandsThePickedFilesToThePage() {
        MainActivity a = start().get();
        var answers = choose(a);
        // With every permission granted, a chooser wraps GET_CONTENT. Its initial intents are a
        // photo capture, writing to a FileProvider URI named after currentPhotoPath, and a video
        // capture.
        Intent chooser = permit(a, 0, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent[] initial = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        String photo = "content://com.gardavel.m.fileprovider/pictures/" + new File(a.currentPhotoPath).getName();
        assertEquals(Uri.parse(photo), initial[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, initial[1].getAction());
        Uri one = Uri.parse("content://media/1"), two = Uri.parse("content://media/2");
        // Two URIs in the ClipData reach the page together, in order.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{one, two}, answers.get(0));
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void cameraFileOneFileAndRefusal() {
        MainActivity a = start().get();
        var camera = choose(a);
        // RESULT_OK with no data hands the page the captured photo's file URI.
        shadowOf(a).receiveResult(permit(a, 0, 0, 0), Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(a.currentPhotoPath))}, camera.get(0));
        var single = choose(a);
        Uri one = Uri.parse("content://media/7");
        // A single data URI is handed over as a one-element array.
        shadowOf(a).receiveResult(permit(a, 0, 0, 0), Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, single.get(0));
        var cancelled = choose(a);
        shadowOf(a).receiveResult(permit(a, 0, 0, 0), Activity.RESULT_CANCELED, null);
        // Cancelling answers the page once with null.
        assertEquals(Collections.singletonList(null), cancelled);
        var refused = choose(a);
        // Granting the camera but refusing both media permissions answers the page with null right
        // away.
        permit(a, 0, -1, -1);
        assertEquals(Collections.singletonList(null), refused);
        assertNull(a.filePathCallback);
        String denied = app.getString(R.string.permission_denied_message);
        // The refusal also clears filePathCallback and shows the permission_denied_message dialog.
        assertEquals(denied, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
