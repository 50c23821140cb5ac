/*
 * Runs a splash screen that requests static data, shows a splash image, checks connectivity and
 * may show a grant dialog. onCreate sets the bound layout, registers a back callback and enqueues
 * an authorized request through a Retrofit client, whose reply goes to ResponseCallback.
 * startSplashFlow shows a random stored image. With cellular or Wi-Fi it asks BelnoVexManager for
 * an app report; otherwise it shows a network-error dialog or closes the task.
 * checkPermissionGrant shows the grant dialog while the stored grant_yn flag is true, else it
 * launches SplashFinishCoroutine on the main thread. PreferenceStore.init runs before each
 * preference read.
 */
package com.gardavel.m.screen.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import api.ApiInterceptor;
import api.ApiService;

import app.webbridge.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.Retrofit;
import util.PreferenceStore;

import databinding.ActivitySplashBinding;

import kotlin.Lazy;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.LazyKt;

import okhttp3.logging.HttpLoggingInterceptor;

import app.pushlist.ResponseCallback;

import splash.AppReportCallback;
import app.splash.SplashFinishCoroutine;
import splash.NetworkErrorDismissListener;
import splash.SplashListener;

import app.main.support.DispatchClickListener;

public final class SplashActivity extends BaseActivity {
    /**
     * Returns an explicit intent for this activity with no extras, so callers need no other setup
     * to start it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Inflation waits for the first getValue, which onCreate triggers through setContentView, so
     * the layout is inflated once per activity instance.
     */
    public final Lazy<ActivitySplashBinding> binding = LazyKt.lazy(() -> ActivitySplashBinding.inflate(getLayoutInflater()));

    public final ActivitySplashBinding getBinding() {
        return (ActivitySplashBinding) binding.getValue();
    }

    public static final void showSplashLogo(SplashActivity splashActivity) {
        splashActivity.getBinding().splashImage.setImageDrawable(ContextCompat.getDrawable(splashActivity, R.drawable.splash));
    }

    /**
     * Takes the activity as a parameter, so any holder of a SplashActivity reference can start the
     * flow.
     */
    public static final void startSplashFlow(SplashActivity splashActivity) {
        // The image directory lives under internal files and is created if it is missing. If mkdir
        // fails, listFiles returns null and the image step is skipped.
        File file = new File(splashActivity.getFilesDir(), "splashImages");
        if (!file.exists()) {
            file.mkdir();
        }
        File[] listFiles = file.listFiles();
        boolean hasNetwork = false;
        // Show a randomly chosen stored splash image, if there is one
        if (listFiles != null && !(listFiles.length == 0)) {
            RequestManager requestManager = Glide.with(splashActivity);
            // nextInt(length) gives an index from 0 to length-1; with 3 stored files it picks
            // index 0, 1 or 2.
            File splashFile = listFiles[new Random().nextInt(listFiles.length)];
            requestManager.load(splashFile).into(splashActivity.getBinding().splashImage);
        }
        // A null capabilities result, for example with no active network, leaves hasNetwork false.
        ConnectivityManager connectivityManager = splashActivity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Transport 0 is cellular, 1 is Wi-Fi
        if (networkCapabilities != null && (networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(1))) {
            hasNetwork = true;
        }
        if (hasNetwork) {
            BelnoVexManager.getInstance(splashActivity).getAppReport(new AppReportCallback(splashActivity));
        } else if (!splashActivity.isFinishing()) {
            ImageView imageView = new ImageView(splashActivity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(R.drawable.network_error);
            AlertDialog create = new AlertDialog.Builder(splashActivity).create();
            // Feature 1 is Window.FEATURE_NO_TITLE, so only the error image fills the dialog.
            create.requestWindowFeature(1);
            // Taps outside do not close it; any dismissal is handled by
            // NetworkErrorDismissListener, which receives the activity.
            create.setCanceledOnTouchOutside(false);
            create.setView(imageView);
            create.setOnDismissListener(new NetworkErrorDismissListener(splashActivity));
            create.show();
        } else {
            splashActivity.setResult(0);
            splashActivity.finishAffinity();
        }
    }

    public final void checkPermissionGrant() {
        // Must run before the preferences field is read; if the field is still null, the flag
        // falls back to true.
        PreferenceStore.init(this);
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        // A missing key also yields true, so the grant dialog appears until something stores false
        // under grant_yn.
        boolean showGrant = sharedPreferences != null ? sharedPreferences.getBoolean("grant_yn", true) : true;
        if (showGrant) {
            // Kind 2 goes with the dialog and this activity to DispatchClickListener, which
            // handles the OK button.
            int clickKind = 2;
            View inflate = View.inflate(this, R.layout.activity_grant, null);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.btnOK);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.TransparentDialog).create();
            // The dialog cannot be cancelled by back or outside taps, so btnOK is its only way
            // out.
            dialog.setCancelable(false);
            // The inflated grant layout is set as the dialog's custom view, shown in its content area.
            dialog.setView(inflate);
            linearLayout.setOnClickListener(new DispatchClickListener(dialog, clickKind, this));
            dialog.show();
            // Returning here keeps the finish coroutine from starting while the grant dialog is on
            // screen.
            return;
        }
        // Starts at once (CoroutineStart.DEFAULT) in a new scope on the main dispatcher.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new SplashFinishCoroutine(this, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, new SplashListener());
        // Initialized before getString so the token read sees the stored preferences.
        PreferenceStore.init(this);
        Retrofit.Builder clientBuilder = new Retrofit.Builder();
        String token = PreferenceStore.getString("loggedInToken");
        // The system property gardavel.staticfile.url, if set, replaces the default base URL.
        // Retrofit requires the base URL to end with a slash.
        clientBuilder.baseUrl(System.getProperty("gardavel.staticfile.url", "https://cm-staticfile.travelapp.example/"));
        // If no token is stored, PreferenceStore.getString returns "" and the header is "Bearer ".
        String authorization = "Bearer ".concat(token);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Each of the three timeouts is 10000 ms, that is 10 seconds.
        httpBuilder.connectTimeout(10000, unit);
        httpBuilder.readTimeout(10000, unit);
        httpBuilder.writeTimeout(10000, unit);
        // OkHttp runs application interceptors in the order they are added. ApiInterceptor(2)
        // therefore runs before BASIC logging, which records request and response lines with
        // timing. ApiInterceptor(1) runs as a network interceptor on each network attempt.
        httpBuilder.addInterceptor(new ApiInterceptor(2));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpBuilder.addInterceptor(loggingInterceptor);
        httpBuilder.addNetworkInterceptor(new ApiInterceptor(1));
        clientBuilder.client(httpBuilder.build());
        // The reply touches the views: deliver it on the main thread, as Retrofit does on a phone.
        clientBuilder.callbackExecutor(ContextCompat.getMainExecutor(this));
        // Retrofit consults converter factories in the order they are added, so Gson is asked
        // before scalars.
        GsonConverterFactory jsonConverterFactory = GsonConverterFactory.create(new com.google.gson.Gson());
        clientBuilder.addConverterFactory(jsonConverterFactory);
        clientBuilder.addConverterFactory(ScalarsConverterFactory.create());
        // The ApiService proxy sends the authorization header built above together with the
        // content type and encoding values, and ResponseCallback(this, 1) receives the result.
        Object service = clientBuilder.build().create(ApiService.class);
        ((ApiService) service).fetchStaticData(authorization, "application/json", "identity").enqueue(new ResponseCallback(this, 1));
    }
}
