/*
 * THE START's run in Robolectric (started by host.AppStart through JUnitCore, with the stand-ins
 * already running and the app pointed at them; not a test: surefire does not run it). It plays the
 * phone: the launcher intent, the activity started for a result, the user's tap on the grant
 * dialog, the wait, the result back, the user granting each permission request, and it prints what
 * the screen shows as the flow goes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.splash.SplashActivity;

import app.splash.SplashFinishCoroutine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStartRun {
    /** System property the run leaves the last screen's name in, for host.AppStart's final line. */
    static final String LAST_SCREEN = "appstart.lastScreen";

    @Test
    public void launcherToTheLastScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo icon = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(icon.activityInfo.packageName, icon.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say("launcher: the user taps \"" + icon.loadLabel(app.getPackageManager()) + "\" -> " + icon.activityInfo.name);
        Class<? extends Activity> launched = Class.forName(icon.activityInfo.name).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launched, launcher).setup().get();
        say("MainActivity: the WebView loads " + shadowOf(main.getWebView()).getLastLoadedUrl());

        // The splash, started for a result
        ShadowActivity.IntentForResult forSplash = shadowOf(main).getNextStartedActivityForResult();
        say("MainActivity starts " + forSplash.intent.getComponent().getShortClassName() + " for a result");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, forSplash.intent).setup().get();
        ImageView background = splash.getBinding().backgroundImage;
        ImageView logo = splash.getBinding().splashImage;
        await("the splash image or logo", () -> background.getDrawable() != null || logo.getDrawable() != null);
        if (background.getDrawable() != null) {
            say("SplashActivity shows the served splash image (a " + size(background.getDrawable()) + ")");
        } else {
            say("SplashActivity shows the fallback logo (drawable/splash)");
        }

        // The network check, the app report, then the grant dialog on a first run or the wait
        await("the grant dialog or the end of the splash", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return showing() != null || splash.isFinishing();
        });
        Dialog dialog = showing();
        if (dialog != null && dialog.findViewById(R.id.btnOK) != null) {
            say("dialog: " + texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.btnOK).performClick();
            say("the user taps OK; the dialog is " + (dialog.isShowing() ? "still up" : "closed"));
        } else if (dialog != null) {
            say("dialog: " + (hasImage(dialog.getWindow().getDecorView()) ? "an image (no network)" : texts(dialog.getWindow().getDecorView())));
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            say("the user closes it; the splash is " + (splash.isFinishing() ? "closing the app" : "still up"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper's clock is moved ahead by SPLASH_DELAY_MS without any real waiting, so a
        // delay the splash posts on the main looper passes at once, unlike on a phone. Work on
        // other threads still needs the real-time polling in await.
        ShadowLooper.idleMainLooper(SplashFinishCoroutine.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
        await("the splash to finish", splash::isFinishing);
        int code = shadowOf(splash).getResultCode();
        say("SplashActivity finishes after its wait with " + (code == Activity.RESULT_OK ? "RESULT_OK" : "result " + code));
        shadowOf(main).receiveResult(forSplash.intent, code, shadowOf(splash).getResultIntent());
        if (code != Activity.RESULT_OK) {
            System.setProperty(LAST_SCREEN, "closed app (the splash ended with result " + code + ")");
            return;
        }

        // The permission requests, each granted by the user and answered as the system does
        ShadowActivity.PermissionsRequest request, answered = null;
        while ((request = shadowOf(main).getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            say("permission request " + request.requestCode + ": " + Arrays.toString(request.requestedPermissions) + " -> the user allows");
            // The user's "allow" is imitated by granting the permissions on the shadow application
            // and then calling onRequestPermissionsResult directly with PERMISSION_GRANTED for
            // each one. On a device the system shows its own permission dialog and delivers the
            // result, which can also be a denial, so this run never takes a denied path.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // What opens last: the consent screen, or the in-app push over the main screen
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        if (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            String name = next.intent.getComponent().getShortClassName();
            say("MainActivity opens " + name + " (isFirst=" + next.intent.getBooleanExtra("isFirst", false) + "): "
                    + texts(screen.getWindow().getDecorView()));
            System.setProperty(LAST_SCREEN, "consent screen " + name);
        } else {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog popup = showing();
            say("MainActivity asks for the in-app push" + (popup == null ? "; no popup" : ": " + texts(popup.getWindow().getDecorView())));
            System.setProperty(LAST_SCREEN, "main screen (" + shadowOf(main.getWebView()).getLastLoadedUrl() + ")");
        }
    }

    private static void say(String line) {
        System.out.println("[screen] " + line);
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String size(Drawable drawable) {
        return drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight() + " bitmap"
                : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight() + " " + drawable.getClass().getSimpleName();
    }

    /** The texts a user reads in a view tree, in order. */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts.isEmpty() ? "(no text)" : String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static boolean hasImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasImage(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's, Glide's and the SDK's threads). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
