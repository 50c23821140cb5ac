/*
 * STAND-IN for the WebView provider's file-chooser result parser (WebChromeClient.FileChooserParams
 * .parseResult asks the installed WebView package, which Robolectric does not have, and answers
 * null). A Robolectric shadow, registered by the tests that need it with @Config(shadows = ...):
 * it parses as the Chromium WebView does: a cancelled or failed result gives null, an OK result
 * gives its data uri as a one-element array (null when it has none).
 */
package host.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        return uri == null ? null : new Uri[]{uri};
    }
}
