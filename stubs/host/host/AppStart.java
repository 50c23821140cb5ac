/*
 * THE START (plays the phone): starts the stand-ins (the push server and the site's API and file
 * server) on free ports, points the app at them through its settings (system properties), puts in
 * what they serve (the splash image), then runs the app in Robolectric as Android would
 * (host.AppStartRun: the launcher intent on MainActivity, the splash, the permissions, the consent
 * screen), printing what the screen shows. Not a test: surefire does not run it.
 *   mvn -q test-compile exec:exec@start
 */
package host;

import host.push.PushServer;
import host.push.ShadowFPConstants;
import host.site.SiteServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class AppStart {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            // the app's HTTP log (OkHttp's logging interceptor) on one line each
            System.setProperty("java.util.logging.SimpleFormatter.format", "[http] %5$s%n");
        }
        PushServer push = PushServer.start(0);
        SiteServer site = SiteServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, push.url());
        site.pointAppHere();
        System.out.println("push server stand-in:  " + push.url());
        System.out.println("site server stand-in:  " + site.url());

        String image = site.setSplashImage("splash-summer.png", 720, 1280, 0x1E88E5);
        System.out.println("site serves the splash image " + image);
        System.out.println();

        Result result = JUnitCore.runClasses(AppStartRun.class);

        System.out.println();
        System.out.println("site server saw:  " + site.requests());
        System.out.println("push server saw:  " + push.requests());
        push.stop();
        site.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful()
                ? "START OK: the app ran from the launcher intent to the " + System.getProperty(AppStartRun.LAST_SCREEN)
                : "START FAILED: " + result.getFailures().get(0).getMessage());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
