/*
 * Drives the alarm login dialog on a fully set-up main screen under Robolectric. It checks that
 * the two text views carry the title and message strings, and that the back image dismisses the
 * dialog. It also checks that the login button dismisses it and leaves the page's login call as
 * the last evaluated script.
 */
package app.main.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm login dialog, opened as the token reply opens it, with its title and reason shown. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLoginDialogTest {
    @Test
    public void backClosesItAndLoginClosesItAndRunsTheLoginScript() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmLoginDialog dialog = new AlarmLoginDialog(activity, new LoginBridge(activity));
        dialog.show();
        assertEquals(activity.getString(R.string.alarm_login_title), dialog.binding.textView4.getText().toString());
        assertEquals(activity.getString(R.string.alarm_login_message), dialog.binding.textView6.getText().toString());
        dialog.binding.ivAlarmLoginBack.performClick();
        assertFalse(dialog.isShowing());

        // The same dialog instance is shown again to test the second button.
        dialog.show();
        dialog.binding.btAlarmLoginTryLogin.performClick();
        assertFalse(dialog.isShowing());
        // Idling the main looper runs the queued work first, so the last evaluated JavaScript is
        // the login call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.appLogin()", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }
}
