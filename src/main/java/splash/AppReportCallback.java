package splash;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.screen.splash.SplashActivity;

import org.json.JSONObject;

/**
 * Reply of the SDK's app report. Whatever the outcome, the splash goes on to the grant check.
 */
public final class AppReportCallback implements NetworkUtility.ObjectListener {
    public final SplashActivity activity;

    public AppReportCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Success and error both go on to checkPermissionGrant, so the splash never waits on this
     * report's outcome; its code and result are not read.
     */
    @Override
    public final void onComplete(String code, String message, JSONObject result) {
        activity.checkPermissionGrant();
    }

    @Override
    public final void onError(String code, String message) {
        activity.checkPermissionGrant();
    }
}
