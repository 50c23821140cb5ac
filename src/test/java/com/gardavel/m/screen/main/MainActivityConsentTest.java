/*
 * Tests what MainActivity does after the splash returns RESULT_OK, depending on how long ago push
 * consent was stored. Each call to afterSplash stores consent dated a given number of days back
 * and launches the activity. It answers the splash, then returns whatever activity was started
 * next for a result. The test checks that consent from 731 days ago opens PushConfirmActivity with
 * no gcml request, and that consent from yesterday starts nothing and leads to a gcml request to
 * the server.
 */
package com.gardavel.m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import host.push.PushServer;
import host.push.ShadowFPConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.PreferenceStore;

/** After the splash, consent older than 730 days is asked again, else the in-app push is shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConsentTest {
    private PushServer push;

    @Before
    public void startServer() throws Exception {
        push = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, push.url());
    }

    @After
    public void stopServer() {
        push.stop();
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    @Test
    public void consentOf731DaysAgoIsAskedAgainOfYesterdayNot() throws InterruptedException {
        // Granting these permissions up front keeps the flow from asking for them, which
        // afterSplash asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        // 731 days is past the 730-day limit, so consent is asked again and no in-app push is
        // requested.
        Intent next = afterSplash(-731);
        assertEquals(PushConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(push.requests().contains("gcml"));

        // Yesterday's consent starts nothing for a result; the loop below waits up to 10 seconds
        // for the gcml request.
        assertNull(afterSplash(-1));
        long end = System.currentTimeMillis() + 10000;
        while (!push.requests().contains("gcml")) {
            if (System.currentTimeMillis() > end) fail("no in-app push request");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Consent given days ago; launches the app and hands it the splash's OK; returns the activity it starts next. */
    private static Intent afterSplash(int days) {
        // Today moved by days; a negative value moves back in time, for example -1 gives
        // yesterday.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.putBoolean("push_confirm", true);
        PreferenceStore.putString("push_grant_date", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The first activity started for a result is the splash, which is answered here with
        // RESULT_OK.
        Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(splash, Activity.RESULT_OK, null);
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Null when nothing else was started for a result.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }
}
