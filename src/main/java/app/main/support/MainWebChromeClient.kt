/*
 * Bridges the main activity's WebView to native behaviour. JavaScript alert messages that parse as
 * URIs in the app's custom scheme become native actions instead of dialogs: the showPushPopup host
 * opens the push confirmation screen, and the openGallery host loads a URL into the main WebView.
 * File chooser requests park their callback in activity.filePathCallback and ask for camera and
 * media permissions. Every window.open request gets a new WebView in its own dialog; that
 * WebView's PopupChromeClient calls createPopupWebView again, so nested popups stack one dialog
 * per level.
 */
package app.main.support

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.gardavel.m.R
import com.gardavel.m.screen.main.MainActivity
import com.gardavel.m.screen.main.PushConfirmActivity
import androidx.core.app.ActivityCompat

class MainWebChromeClient(val activity: MainActivity) : WebChromeClient() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * The alert text is parsed as a URI. Any message that is not in the custom scheme with a known
     * host goes to super, which shows the normal alert. Returning true after confirm() suppresses
     * the dialog and lets the script's alert() call return.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val uri = Uri.parse(message)
        if (uri.scheme != null && uri.scheme == "gardavel") {
            if (uri.host != null && uri.host == "showPushPopup") {
                activity.pushConfirmLauncher.launch(Intent(activity, PushConfirmActivity::class.java).apply{
                    putExtra("isFirst", false)
                })
                result!!.confirm()
                return true
            } else if (uri.host != null && uri.host == "openGallery") {
                if (!TextUtils.isEmpty(uri.getQueryParameter("type")) && uri.getQueryParameter("type") == "S") {
                    val galleryUrl = uri.getQueryParameter("url")
                    if (!TextUtils.isEmpty(galleryUrl)) {
                        val galleryScheme = Uri.parse(galleryUrl).scheme
                        if (galleryScheme.equals("http", ignoreCase = true) ||
                            galleryScheme.equals("https", ignoreCase = true)) {
                            activity.webView.loadUrl(galleryUrl!!)
                        }
                    }
                }
                result?.confirm()
                return true
            }
        }
        return super.onJsAlert(view, url, message, result)
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>?>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        // Only one chooser callback is kept. An earlier callback that is still pending is
        // completed with null so its chooser ends before the new one replaces it.
        if (activity.filePathCallback != null) {
            activity.filePathCallback!!.onReceiveValue(null)
            activity.filePathCallback = null
        }
        activity.filePathCallback = filePathCallback
        // On API 33 (TIRAMISU) and later, the granular image and video permissions replace the
        // external storage pair. The camera permission is requested on every API level.
        val permissions: Collection<String> = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Returning true tells WebView that the stored callback will be answered later. The result
        // of this request comes back to the activity under request code 9005.
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 9005)
        return true
    }

    /**
     * Builds a WebView with JavaScript, DOM storage and multiple-window support enabled, so the
     * page can open further popups through onCreateWindow. File access and mixed content are
     * disabled. The default user agent is extended with app tokens and the device UUID. The dialog
     * is shown before the WebView is returned.
     */
    fun createPopupWebView(): WebView{
        val dialog = Dialog(activity, R.style.Base_Theme_Modetourm_android2)
        val popupView: View = View.inflate(activity, R.layout.popup_webview, null)
        val webView: WebView = popupView.findViewById(R.id.wvPopup)!!
        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            loadWithOverviewMode = true
            useWideViewPort = true

            builtInZoomControls = true //화면 줌기능 제공 여부
            displayZoomControls = false //화면 줌 보이는 여부
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW //WebView에 https 사이트에 http사이트의 컨텐츠가 포함되어 있을 경우 컨텐츠를 로드할지 여부
            userAgentString = """$userAgentString mz_gardavel_freetour_v1 gardavel_app_scheme (gardavelM) gardavel_app_scheme (gardavelM2) AOS=2.5.8 UUID=${DeviceUuid.get(activity.applicationContext)}"""
        }
        dialog.setContentView(popupView)

        webView.webViewClient = CustomWebViewClient()
        // The popup's chrome client holds this factory, its dialog and its WebView. It can create
        // further popups and dismiss this dialog when the page closes the window.
        webView.webChromeClient = PopupChromeClient(this, dialog, webView)
        dialog.setOnKeyListener(PopupWebViewKeyListener(webView))
        dialog.show()

        return webView
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val popupWebView = createPopupWebView()

        (resultMsg?.obj as WebView.WebViewTransport).webView = popupWebView
        resultMsg!!.sendToTarget()

        return true
    }

}
