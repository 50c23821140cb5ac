/*
 * Tests that the LiveM alarm broadcast, given a title, message and landingUrl, posts a
 * notification on the "gardavel" channel and clears the isLiveMState flag. Sending the
 * notification's content intent then starts MainActivity, which loads the landingUrl into its
 * WebView.
 */
package com.gardavel.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.gardavel.m.screen.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.PreferenceStore;

/** The LiveM alarm's broadcast posts the notification; its tap opens the main screen at the landingUrl. */
@RunWith(RobolectricTestRunner.class)
public class LiveMAlarmReceiverTest {
    @Test
    public void postsTheNotificationWhoseTapOpensTheLandingUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
        // Set to true so the assertion below can show the receiver cleared it.
        PreferenceStore.putBoolean("isLiveMState", true);
        app.sendBroadcast(new Intent(app, LiveMAlarmReceiver.class).putExtra("title", "Live tonight")
                .putExtra("message", "Join at 9").putExtra("landingUrl", "https://m.gardavel.com/live/9"));
        // Robolectric delivers the broadcast on the main looper, so it must idle before any
        // notification exists.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("gardavel", n.getChannelId());
        assertEquals("Live tonight", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Join at 9", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The message is used both as the text and as the big-text style body.
        assertEquals("Join at 9", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertFalse(PreferenceStore.preferences.getBoolean("isLiveMState", true));

        // Sending the PendingIntent records the started activity intent, which is then used to
        // build the MainActivity.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("https://m.gardavel.com/live/9", shadowOf(main.getWebView()).getLastLoadedUrl());
    }
}
