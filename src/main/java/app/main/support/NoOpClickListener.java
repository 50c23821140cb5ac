/*
 * Negative-button listener that does nothing; the AlertDialog closes itself after any button
 * click.
 */
package app.main.support;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int code = CustomWebViewClient.defaultCode;
    }
}
