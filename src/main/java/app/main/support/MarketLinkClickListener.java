/*
 * Opens the store page for the app that an intent: link targets; it serves as the positive button
 * of the app-not-installed prompt.
 */
package app.main.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public final class MarketLinkClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final WebView webView;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String url = this.url;
        Intent intent;
        try {
            String marketPackage = Intent.parseUri(url, 1).getPackage();
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + marketPackage));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (this.webView == null) {
            return;
        }
        // If no store app is present, startActivity throws; that is logged and swallowed too.
        try {
            Context context = this.webView.getContext();
            if (context != null) {
                context.startActivity(intent);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public MarketLinkClickListener(String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }
}
