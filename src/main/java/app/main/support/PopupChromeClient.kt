/*
 * Chrome client for WebViews shown in popup dialogs. Nested window requests are sent back to
 * MainWebChromeClient.createPopupWebView, so each level gets its own dialog. When the page closes
 * the window, only this popup's WebView and dialog are torn down.
 */
package app.main.support

import android.app.Dialog
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import java.util.Objects

class PopupChromeClient(val factory: MainWebChromeClient,
                        val dialog: Dialog?,
                        val webView: WebView)
    : WebChromeClient() {

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        Objects.toString(view)
        Objects.toString(resultMsg)

        // The new window is handed over the same way as in the main client: through the message's
        // WebViewTransport, followed by sendToTarget.
        val popupWebView = this.factory.createPopupWebView()

        (resultMsg?.obj as WebView.WebViewTransport).webView = popupWebView
        resultMsg!!.sendToTarget()

        return true
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        // The isShowing check means a repeated close request neither destroys the WebView twice
        // nor dismisses an already closed dialog.
        if (dialog != null && dialog.isShowing) {
            webView.destroy()
            dialog.dismiss()
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }
}
