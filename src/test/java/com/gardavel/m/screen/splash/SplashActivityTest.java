/*
 * Drives the app's launch under Robolectric. Each test resolves the launcher activity, lets
 * MainActivity start the splash for a result, builds that splash from the captured intent, and
 * checks what it shows and reports. Two local servers back every test: a push server, whose URL
 * reaches the app through a system property, and a site server the app is pointed at. Both are
 * started before and stopped after each test. The splash's result is then handed back to
 * MainActivity by hand, to see which permission requests and screens follow.
 */
package com.gardavel.m.screen.splash;

import static com.belnovex.android.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.splash.SplashFinishCoroutine;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.main.PushConfirmActivity;

import host.push.PushServer;
import host.push.ShadowFPConstants;
import host.site.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import util.PreferenceStore;

/** The launcher intent, the splash, its result and what MainActivity does with it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Key under which the push server counts launches; push.launches(APP_KEY) is compared with how
     * many splashes got as far as their app report.
     */
    private static final String APP_KEY = "gardavel-m-app-key";
    private PushServer push;
    private SiteServer site;
    /**
     * Set by launch(): the MainActivity that started the splash and the intent it used, so a test
     * can deliver the splash's result back to that same activity.
     */
    private MainActivity main;
    private Intent splashIntent;

    @Before
    public void startServers() throws Exception {
        // The push server's url() is read only after it has started, then placed in the property
        // the app reads for its push calls.
        push = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, push.url());
        site = SiteServer.start(0);
        site.pointAppHere();
    }

    @After
    public void stopServers() {
        push.stop();
        site.stop();
        // System properties outlive the test instance, so clearing them keeps one test's server
        // URLs, and the static-file override set in the fallback test, out of the next test.
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
        System.clearProperty(SiteServer.STATIC_FILE_PROPERTY);
        System.clearProperty(SiteServer.API_PROPERTY);
    }

    @Test
    public void launcherIntentLeadsThroughTheSplashAndThePermissionsToTheConsentScreen() {
        // The site now offers a 720 by 1280 image, so the splash should fetch it into the
        // background view and leave the logo view empty.
        site.setSplashImage("summer.png", 720, 1280, 0x1E88E5);
        SplashActivity splash = launch();
        ImageView background = splash.getBinding().backgroundImage;
        // await polls until the condition holds; the image arrives asynchronously, so checking at
        // once could see no drawable yet.
        await(() -> background.getDrawable() != null);
        assertTrue(site.requests().contains("GET /img/summer.png"));
        assertNull(splash.getBinding().splashImage.getDrawable());

        // The grant dialog follows the image; by then exactly one launch has been recorded under
        // APP_KEY.
        Dialog grant = awaitDialog();
        assertEquals(1, push.launches(APP_KEY));
        grant.findViewById(R.id.btnOK).performClick();
        assertFalse(grant.isShowing());
        // Pressing OK stores grant_yn as false, which is why reading it with a default of true
        // yields false; the next launch in grantDialogIsShownOnTheFirstRunOnly shows no dialog
        // after this.
        assertFalse(PreferenceStore.preferences.getBoolean("grant_yn", true));
        assertFalse(splash.isFinishing());
        // The click alone does not finish the splash; only after passTheWait runs the pending work
        // and the splash delay does it finish with RESULT_OK.
        passTheWait();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

        // Robolectric does not carry results between activities, so the splash's RESULT_OK is
        // given to main directly, with the captured splashIntent as the request.
        shadowOf(main).receiveResult(splashIntent, Activity.RESULT_OK, null);
        // Main first asks for notification permission under code 9006; once that is granted it
        // asks for the two media permissions under 1001, and granting those starts
        // PushConfirmActivity with isFirst set.
        allow(9006, Manifest.permission.POST_NOTIFICATIONS);
        allow(1001, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PushConfirmActivity.class.getName(), consent.getComponent().getClassName());
        assertTrue(consent.getBooleanExtra("isFirst", false));
    }

    @Test
    public void fallbackLogoWhenTheServerHasNoImageOrIsDown() {
        // Run 0 uses a site with no splash image set; run 1 sends static-file requests away from
        // the site server, so nothing can be fetched. Both runs must fall back to the
        // R.drawable.splash logo.
        for (int run = 0; run < 2; run++) {
            if (run == 1) System.setProperty(SiteServer.STATIC_FILE_PROPERTY, "http://127.0.0.1:1/");
            SplashActivity splash = launch();
            ImageView logo = splash.getBinding().splashImage;
            await(() -> logo.getDrawable() != null);
            // getCreatedFromResId tells which resource the drawable was built from, so the logo
            // can be told apart from a downloaded image.
            assertEquals(R.drawable.splash, shadowOf(logo.getDrawable()).getCreatedFromResId());
            assertNull(splash.getBinding().backgroundImage.getDrawable());
            // the flow goes on: the app report and the grant dialog
            awaitDialog().dismiss();
            // The push server lives for the whole test, so launches accumulate: 1 after run 0, 2
            // after run 1.
            assertEquals(run + 1, push.launches(APP_KEY));
        }
        // Only run 0 reached the site server, and it asked just for splash.json, never for an
        // image.
        assertEquals("[GET /static/splash.json]", site.requests().toString());
    }

    @Test
    public void offlineShowsTheErrorImageWhoseDismissalClosesTheApp() {
        // With every network removed, the app sees itself as offline before the splash starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).clearAllNetworks();
        SplashActivity splash = launch();
        Dialog error = awaitDialog();
        assertTrue(error instanceof android.app.AlertDialog);
        // The error dialog's custom frame holds the image as its first child.
        ImageView image = (ImageView) ((ViewGroup) error.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(R.drawable.network_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(splash.isFinishing());

        error.dismiss();
        // Dismissal posts its follow-up to the main looper; idling runs it so the splash can
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        // Offline, no launch is reported to the push server.
        assertEquals(0, push.launches(APP_KEY));
        // Given RESULT_CANCELED, main requests no permission and starts no further activity.
        shadowOf(main).receiveResult(splashIntent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void grantDialogIsShownOnTheFirstRunOnly() {
        SplashActivity first = launch();
        awaitDialog().findViewById(R.id.btnOK).performClick();
        passTheWait();
        assertTrue(first.isFinishing());

        // Counts the dialogs shown so far, so the second launch can be checked to add none.
        int shown = ShadowDialog.getShownDialogs().size();
        SplashActivity second = launch();
        // With no dialog to wait for, each poll advances the main looper 100 ms until the second
        // splash finishes on its own.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return second.isFinishing();
        });
        // Both launches reach the push server, even though only the first showed the grant dialog.
        assertEquals(2, push.launches(APP_KEY));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    /** The launcher intent on the activity the package manager resolves; returns the splash it starts for a result. */
    private SplashActivity launch() {
        // Builds the same intent a home screen sends and asks the package manager which activity
        // answers it; the test fails if the manifest's launcher is not MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        // setup() takes MainActivity through create, start and resume, during which it starts the
        // splash for a result; that started intent is read from its shadow and used to build the
        // splash.
        main = Robolectric.buildActivity(MainActivity.class, launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
    }

    /**
     * Checks that main's latest permission request has this code and these permissions in this
     * order. It then grants them to the application and calls onRequestPermissionsResult with
     * PERMISSION_GRANTED for each, as the system would after the user allows them.
     */
    private void allow(int requestCode, String... permissions) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(requestCode, permissions, granted);
    }

    /**
     * idle runs work already posted; the main looper's clock then moves forward by
     * SPLASH_DELAY_MS, running anything posted with up to that delay.
     */
    private static void passTheWait() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(SplashFinishCoroutine.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static Dialog awaitDialog() {
        // The latest dialog may be one already dismissed, so the wait also requires it to be
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

}
