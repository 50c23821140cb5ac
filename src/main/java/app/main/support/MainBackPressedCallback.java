package app.main.support;

import androidx.activity.OnBackPressedCallback;

import com.gardavel.m.screen.main.MainActivity;

/**
 * Back on the main screen: goes back in the page history while there is one, else closes the
 * screen.
 */
public final class MainBackPressedCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public MainBackPressedCallback(MainActivity activity) {
        // Enabled from the start, so it takes every back press while registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // The screen closes only once the WebView has no history left.
        if (activity.getWebView().canGoBack()) {
            activity.getWebView().goBack();
        } else {
            activity.finish();
        }
    }
}
