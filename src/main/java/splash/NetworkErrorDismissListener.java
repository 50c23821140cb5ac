package splash;

import android.content.DialogInterface;

import com.gardavel.m.screen.splash.SplashActivity;

/**
 * Dismissing the no-network dialog closes the app, like the splash's finishing branch.
 */
public final class NetworkErrorDismissListener implements DialogInterface.OnDismissListener {
    public final SplashActivity activity;

    public NetworkErrorDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 0 is RESULT_CANCELED; finishAffinity then closes this activity and those below it
        // sharing its affinity.
        activity.setResult(0);
        activity.finishAffinity();
    }
}
