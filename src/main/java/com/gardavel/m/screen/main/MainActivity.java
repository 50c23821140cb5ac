/*
 * Hosts the mobile site in a single WebView with a JavaScript bridge, and routes push and link
 * extras from intents into it. onCreate starts the splash screen, configures the WebView, its user
 * agent and cookies, and picks the first page from the launch intent; onNewIntent repeats the
 * routing for later intents. Five result launchers are registered at construction, each with its
 * own ActivityResultHandler. Permission results chain the flows: code 9005 opens a camera, video
 * and gallery chooser for a pending WebView upload, while 9006 and 1001 lead into
 * showPushConfirmIfNeeded, which either asks for push consent or shows an in-app push.
 */
package com.gardavel.m.screen.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import app.main.support.MainBackPressedCallback;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;
import com.gardavel.m.screen.splash.SplashActivity;

import androidx.core.app.ActivityCompat;

import util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.webbridge.BaseActivity;
import app.webbridge.WebAppInterface;

import databinding.ActivityMainBinding;

import app.main.support.ActivityResultHandler;
import app.main.support.MainWebChromeClient;
import app.main.support.CustomWebViewClient;
import app.main.support.EmptyObjectListener;
import app.main.support.InAppPushCallback;
import app.main.support.LoginBridge;
import app.main.support.MainBindingProvider;
import app.main.support.NoOpClickListener;
import app.main.support.QuietObjectListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.HttpUrl;

import app.main.support.DeviceUuid;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public boolean isLoading;
    /**
     * Set by createImageFile to the absolute path of the file the camera writes into.
     */
    public String currentPhotoPath;
    /**
     * Pending WebView file request; it must be answered once, after which it is set back to null.
     */
    public ValueCallback filePathCallback;

    public final ActivityResultLauncher<Intent> splashLauncher;
    public final ActivityResultLauncher<Intent> pushConfirmLauncher;
    public final ActivityResultLauncher<Intent> fileChooserLauncher;
    public final ActivityResultLauncher<Intent> cameraLauncher;
    public final ActivityResultLauncher<Intent> galleryLauncher;
    public final Lazy binding;
    public final Lazy webViewHolder;

    /**
     * Builds the WebView lazily on the first call; later calls return the same instance.
     */
    public final WebView getWebView() {
        return (WebView) webViewHolder.getValue();
    }

    // An intent's url extra is loaded only when it is one of the site's own https pages, as the
    // page gets the android bridge.
    static boolean isSiteUrl(String url) {
        // A null url skips parsing, and HttpUrl.parse returns null for text it cannot read, so
        // both cases give false.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // The dot in the suffix match keeps look-alike hosts out: a host that merely ends in the
        // same letters without a dot before them is rejected, while any subdomain passes.
        return parsed != null && parsed.isHttps()
                && (parsed.host().equals("gardavel.com") || parsed.host().endsWith(".gardavel.com"));
    }

    public MainActivity() {
        super();
        // Both holders are lazy, so the binding and the WebView are created on first use, which
        // here is onCreate.
        binding = LazyKt.lazy(new MainBindingProvider(this, 0));
        webViewHolder = LazyKt.lazy(new MainBindingProvider(this, 1));

        // Launchers are registered during construction because AndroidX accepts registrations only
        // before the activity is started; each gets a handler with its own index from 0 to 4.
        splashLauncher = this.registerForActivityResult(new StartActivityForResult(),
                new ActivityResultHandler(this, 0));
        pushConfirmLauncher = this.registerForActivityResult(new StartActivityForResult(),
                new ActivityResultHandler(this, 1));
        fileChooserLauncher = this.registerForActivityResult(new StartActivityForResult(),
                new ActivityResultHandler(this, 2));
        cameraLauncher = this.registerForActivityResult(new StartActivityForResult(),
                new ActivityResultHandler(this, 3));
        galleryLauncher = this.registerForActivityResult(new StartActivityForResult(),
                new ActivityResultHandler(this, 4));
    }

    public final void showPushConfirmIfNeeded() {
        PreferenceStore.init(this);
        SharedPreferences preferences = PreferenceStore.preferences;
        // Missing preferences count as no consent, so the prompt is shown.
        boolean isAgree = preferences != null ? preferences.getBoolean("push_confirm", false) : false;

        int compare = 0;
        if (isAgree) {
            PreferenceStore.init(this);
            String uDate = PreferenceStore.getString("push_grant_date");

            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // An empty stored date is treated as today, which gives an age of 1 after the
                // increment below.
                if ("".equals(uDate)) {
                    uDate = format.format(new Date());
                }
                Date date = format.parse(uDate);

                // Reformatting today through the same pattern drops the time of day, so the
                // difference is whole days.
                Date cdate = format.parse(format.format(new Date()));
                long diff = cdate.getTime() - date.getTime();
                compare = Math.round(diff / (24 * 60 * 60 * 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The increment makes a same-day grant count as 1; if parsing fails the age stays 0
            // and becomes 1, so consent is kept.
            compare += 1;
        }
        // Ask again when consent is missing or older than 730 days
        if (!isAgree || compare > 730) {
            // Example: a grant 731 days old gives 731 + 1 = 732, above 730, so the confirm screen
            // opens with isFirst set.
            Intent intent = new Intent(this, PushConfirmActivity.class).putExtra("isFirst", true);
            pushConfirmLauncher.launch(intent);
        } else {
            // While consent is valid, the in-app push is shown instead, handled by
            // InAppPushCallback.
            BelnoVexManager fm = BelnoVexManager.getInstance(this);
            fm.showInAppPush(new InAppPushCallback(this));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(((ActivityMainBinding) binding.getValue()).root);

        Intent splashintent = SplashActivity.createIntent(this);
        // The splash screen is launched before the WebView is configured, so the page loads behind
        // it.
        splashLauncher.launch(splashintent);

        BelnoVexManager fpm = BelnoVexManager.getInstance(this);
        fpm.setDevice(new QuietObjectListener());
        CookieManager.setAcceptFileSchemeCookies(false);

        WebSettings webSettings = getWebView().getSettings();
        // Mixed content is blocked, so https pages cannot pull in http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE together with clearCache below means each launch fetches pages afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);

        LoginBridge loginBridge = new LoginBridge(this);

        getWebView().clearCache(true);
        // The bridge is exposed to page scripts as window.android, which is why intent URLs must
        // pass isSiteUrl before loading.
        getWebView().addJavascriptInterface(new WebAppInterface(this, loginBridge, getWebView()), "android");
        getWebView().setWebViewClient(new CustomWebViewClient());
        getWebView().setWebChromeClient(new MainWebChromeClient(this));

        StringBuilder strBuilder;

        // App tokens, the version and the device UUID are appended to the stock user agent, so the
        // site can tell the app and the device apart from a browser.
        strBuilder = new StringBuilder(webSettings.getUserAgentString());
        strBuilder.append(" mz_gardavel_freetour_v1")
                .append(" ").append("gardavel_app_scheme (gardavelM)")
                .append(" ").append("gardavel_app_scheme (gardavelM2)")
                .append(" ").append("AOS=").append("2.5.8");

        Context context = getApplicationContext();
        String uuid = DeviceUuid.get(context);
        strBuilder.append(" ").append("UUID=" + uuid);
        webSettings.setUserAgentString(strBuilder.toString());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(getWebView(), true);

        String msgtag = "";
        Bundle extras = getIntent().getExtras();
        // Each extra is read again and normalised to an empty string when absent.
        msgtag = extras != null ? extras.getString("msgTag") : msgtag;
        msgtag = msgtag == null ? "" : msgtag;

        String mode = "";
        extras = getIntent().getExtras();
        mode = extras != null ? extras.getString("mode") : mode;
        mode = mode == null ? "" : mode;

        // The push check runs only when both msgTag and mode are non-empty.
        if (!(msgtag.length() == 0 || mode.length() == 0)) {
            BelnoVexManager.getInstance(this).checkPush(msgtag, mode, "", new EmptyObjectListener());
        }

        String hashurl = null;
        extras = getIntent().getExtras();
        hashurl = extras != null ? extras.getString("hashurl") : hashurl;

        String landingurl = "";
        extras = getIntent().getExtras();
        landingurl = extras != null ? extras.getString("landingUrl") : landingurl;
        landingurl = landingurl == null ? "" : landingurl;

        // A valid landingUrl wins; otherwise the site root is loaded, with hashurl appended as it
        // stands when present.
        if (isSiteUrl(landingurl)) {
            getWebView().loadUrl(landingurl);
        } else {
            String url = "https://m.gardavel.com/";
            if (hashurl == null || hashurl.length() == 0) {
                getWebView().loadUrl(url);
            } else {
                url += hashurl;
                getWebView().loadUrl(url);
            }
        }
        MainBackPressedCallback callback = new MainBackPressedCallback(this);
        // Registering with this activity as lifecycle owner ties the back handler to its lifetime.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    // 이미 사용 중인 인스턴스에서 새로운 인텐트가 들어왔을 때 처리
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras;
        // Intents without extras are ignored, leaving the current page as it is.
        if (intent != null && intent.getExtras() != null) {
            String msgtag = "";
            extras = intent.getExtras();
            msgtag = extras != null ? extras.getString("msgTag") : msgtag;
            msgtag = msgtag == null ? "" : msgtag;

            String mode = "";
            extras = intent.getExtras();
            mode = extras != null ? extras.getString("mode") : mode;
            mode = mode == null ? "" : mode;

            String hashurl = null;
            extras = intent.getExtras();
            hashurl = extras != null ? extras.getString("hashurl") : hashurl;

            String webLinkUrl = null;
            extras = intent.getExtras();
            webLinkUrl = extras != null ? extras.getString("weblink") : webLinkUrl;

            if (!(msgtag.length() == 0 || mode.length() == 0)) {
                BelnoVexManager.getInstance(this).checkPush(msgtag, mode, "", new EmptyObjectListener());
            }

            String landingUrl = "";
            extras = intent.getExtras();
            landingUrl = extras != null ? extras.getString("landingUrl") : landingUrl;
            landingUrl = landingUrl == null ? "" : landingUrl;

            // Priority is landingUrl, then weblink, then hashurl; both full URLs must pass
            // isSiteUrl.
            if (isSiteUrl(landingUrl)) {
                getWebView().loadUrl(landingUrl);
            } else if (isSiteUrl(webLinkUrl)) {
                getWebView().loadUrl(webLinkUrl);
            } else if (hashurl == null || hashurl.length() == 0) {
                // With no usable target the current page stays loaded.
                return;
            } else {
                String url = "https://m.gardavel.com/" + hashurl;
                getWebView().loadUrl(url);
            }
        }
    }

    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique suffix after the timestamp prefix, so two captures in the
        // same second do not collide; a null directory falls back to the default temporary
        // directory.
        File mediaFile = File.createTempFile("IMG_" + timeStamp, ".jpg", storageDir);
        // The path is kept so the captured image can be found after the camera returns.
        currentPhotoPath = mediaFile.getAbsolutePath();
        return mediaFile;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9005) {
            // Both of the first two results must be granted before the chooser opens.
            if (grantResults.length > 0 && grantResults[DEFAULT_VALUE] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // If the file could not be created, the camera intent is still offered but
                    // without EXTRA_OUTPUT.
                    if (photoFile != null) {
                        Uri photoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    }
                }
                Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");
                // The gallery is the chooser's main target, and camera and video capture are added
                // as extra choices; the pick comes back through fileChooserLauncher.
                Intent[] intentArray = {cameraIntent, takeVideo};
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "작업 선택");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                fileChooserLauncher.launch(chooserIntent);
            } else {
                if (filePathCallback != null) {
                    // Answering null completes the WebView's pending file request, which otherwise
                    // stays open; clearing the field prevents a second answer.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                new AlertDialog.Builder(this)
                        .setMessage(R.string.permission_denied_message)
                        .setPositiveButton("확인", new NoOpClickListener())
                        .show();
            }
        } else if (requestCode == 9006) {
            // Missing media read permission is requested under code 1001; once both are held, the
            // push flow continues at once.
            if (!((checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED))) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 1001);
            } else {
                showPushConfirmIfNeeded();
            }
        } else if (requestCode == 1001) {
            // The push flow continues whatever the user answered.
            showPushConfirmIfNeeded();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
