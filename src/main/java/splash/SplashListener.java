package splash;

import androidx.activity.OnBackPressedCallback;

/**
 * Back callback of the splash screen: Back is swallowed while the splash runs.
 */
public final class SplashListener extends OnBackPressedCallback {
    public SplashListener() {
        // true enables it at once, so Back is swallowed from registration on.
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
