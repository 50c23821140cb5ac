package com.gardavel.m.screen.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.l0_2;

import api.ApiInterceptor;
import api.ApiService;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;

import compat.CompatDialog;
import compat.CompatLayoutParams;
import compat.DialogBuilder;
import compat.DialogController;

import converter.RawConverterFactory;

import core.ApiClientBuilder;
import core.Prefs;

import corecompat.DrawableLoader;

import databinding.ActivitySplashBinding;

import delegate.LazyValue;

import dispatch.CoroutineDispatchers;

import gsonconv.JsonConverterFactory;

import http.HttpClient;
import http.HttpClientBuilder;

import httputil.TimeoutUtil;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.internal.l_2;

import ktx.KtHelpers;

import logging.LoggingInterceptor;

import app.pushlist.ResponseCallback;

import res.ResourceState;

import shared.MergedCompanion;

import splash.AppReportCallback;
import app.splash.SplashFinishCoroutine;
import splash.SplashListener;

import app.main.support.DispatchClickListener;

public final class SplashActivity extends BaseActivity {
    public static final MergedCompanion Companion = new MergedCompanion(21, 0);

    public final LazyValue binding = KtHelpers.lazy(new l0_2(4, this));

    public final ActivitySplashBinding getBinding() {
        return (ActivitySplashBinding) binding.getValue();
    }

    public static final void showSplashLogo(SplashActivity splashActivity) {
        Object resourceState = ResourceState.state;
        splashActivity.getBinding().splashImage.setImageDrawable(DrawableLoader.getDrawable(splashActivity, R.drawable.splash));
    }

    /**
     * Ensures the splashImages directory exists before listing it; if mkdir fails, listFiles
     * returns null and the random image step is skipped.
     */
    public static final void startSplashFlow(SplashActivity splashActivity) {
        File file = new File(splashActivity.getFilesDir(), "splashImages");
        if (!file.exists()) {
            file.mkdir();
        }
        File[] listFiles = file.listFiles();
        boolean hasNetwork = false;
        // Show a randomly chosen stored splash image, if there is one
        if (listFiles != null && !(listFiles.length == 0)) {
            RequestManager requestManager = Glide.b(splashActivity).c(splashActivity);
            // nextInt is exclusive of its bound, so any index from 0 to length - 1 can be chosen;
            // with three files it picks 0, 1 or 2.
            File splashFile = listFiles[new Random().nextInt(listFiles.length)];
            Context context = requestManager.context;
            Glide glide = requestManager.glide;
            new RequestBuilder(glide, requestManager, Drawable.class, context).load(splashFile).into(splashActivity.getBinding().splashImage);
        }
        ConnectivityManager connectivityManager = splashActivity.getSystemService(ConnectivityManager.class);
        // getActiveNetwork may be null when offline, and getNetworkCapabilities then returns null,
        // which leaves hasNetwork false.
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Transport 0 is cellular, 1 is Wi-Fi
        if (networkCapabilities != null && (networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(1))) {
            hasNetwork = true;
        }
        if (hasNetwork) {
            // Only a cellular or Wi-Fi transport counts as connected; other transports such as
            // Ethernet or VPN-only fall through to the error dialog.
            BelnoVexManager.getInstance(splashActivity).getAppReport(new AppReportCallback(splashActivity));
        } else if (!splashActivity.isFinishing()) {
            ImageView imageView = new ImageView(splashActivity);
            imageView.setLayoutParams(new CompatLayoutParams());
            imageView.setImageResource(R.drawable.network_error);
            AlertDialog create = new AlertDialog.Builder(splashActivity).create();
            // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before show() builds the
            // window.
            create.requestWindowFeature(1);
            // The error image stays up until it is dismissed another way; the dismiss listener
            // decides what happens next.
            create.setCanceledOnTouchOutside(false);
            create.setView(imageView);
            create.setOnDismissListener(new com.belnovex.android.c_2(1, splashActivity));
            create.show();
        } else {
            splashActivity.setResult(0);
            // finishAffinity closes this activity and every activity below it in the same task,
            // not only the splash screen.
            splashActivity.finishAffinity();
        }
    }

    public final void checkPermissionGrant() {
        com.bumptech.glide.manager.e_2.g(this);
        SharedPreferences sharedPreferences = Prefs.preferences;
        // A missing preference store or key defaults to true, so the grant screen is shown on
        // first launch.
        boolean showGrant = sharedPreferences != null ? sharedPreferences.getBoolean("grant_yn", true) : true;
        if (showGrant) {
            int clickKind = 2;
            View inflate = View.inflate(this, R.layout.activity_grant, null);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.btnOK);
            CompatDialog dialog = new DialogBuilder(this, R.style.TransparentDialog).create();
            dialog.setCancelable(false);
            DialogController controller = dialog.controller;
            // Setting the custom view on the controller directly, with layout id 0 and no spacing,
            // makes the dialog use the inflated grant layout as its whole content.
            controller.view = inflate;
            controller.viewLayoutResId = 0;
            controller.viewSpacingSpecified = false;
            linearLayout.setOnClickListener(new DispatchClickListener(dialog, clickKind, this));
            dialog.show();
            // The finish coroutine is not started here; the OK button listener takes over from
            // this point.
            return;
        }
        kotlinx.coroutines.scheduling.d_2 defaultScheduler = CoroutineDispatchers.defaultScheduler;
        com.bumptech.glide.e_2.L(KtHelpers.coroutineScope(l_2.a), new SplashFinishCoroutine(this, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is lazy; calling getBinding here inflates it before any image is set on
        // splashImage.
        setContentView(getBinding().root);
        SplashInstaller.install(this, new SplashListener());
        com.bumptech.glide.manager.e_2.g(this);
        ApiClientBuilder clientBuilder = new ApiClientBuilder();
        String token = Prefs.getString("loggedInToken");
        clientBuilder.baseUrl("https://cm-staticfile.travelapp.example/");
        // If no token is stored, the header carries whatever Prefs.getString returns for the
        // missing key.
        String authorization = "Bearer ".concat(token);
        HttpClientBuilder httpBuilder = new HttpClientBuilder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        httpBuilder.connectTimeout = TimeoutUtil.toMillis(unit);
        httpBuilder.readTimeout = TimeoutUtil.toMillis(unit);
        httpBuilder.writeTimeout = TimeoutUtil.toMillis(unit);
        // Application interceptors run once per call, before logging; the network interceptor
        // added below runs for each network request, including redirects.
        httpBuilder.interceptors.add(new ApiInterceptor(2));
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        loggingInterceptor.level = 1;
        httpBuilder.interceptors.add(loggingInterceptor);
        httpBuilder.networkInterceptors.add(new ApiInterceptor(1));
        clientBuilder.callFactory = new HttpClient(httpBuilder);
        JsonConverterFactory jsonConverterFactory = new JsonConverterFactory(new com.google.gson.i_2());
        clientBuilder.converterFactories.add(jsonConverterFactory);
        // Converter factories are tried in order, so JSON is attempted before the raw converter.
        clientBuilder.converterFactories.add(new RawConverterFactory());
        Object service = clientBuilder.build().createService();
        ((ApiService) service).fetchStaticData(authorization, "application/json", "identity").enqueue(new ResponseCallback(this, 1));
    }
}
