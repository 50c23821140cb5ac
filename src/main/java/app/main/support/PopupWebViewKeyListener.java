package app.main.support;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Back key in the window.open popup dialog: goes back in the popup WebView while it can, else
 * destroys it and closes the dialog.
 */
public final class PopupWebViewKeyListener implements DialogInterface.OnKeyListener {
    public final WebView webView;

    public PopupWebViewKeyListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false and keep the dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only key-up acts, but the key-down is consumed too, so the dialog never closes by
        // itself.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.destroy();
                dialog.dismiss();
            }
        }
        return true;
    }
}
