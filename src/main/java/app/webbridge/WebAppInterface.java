/*
 * JavaScript bridge whose methods pages in the WebView can call. Calls store login, Kakao, Naver,
 * ptid and live-alarm state in PreferenceStore, calling PreferenceStore.init with the context
 * before each use, launch main-dispatcher coroutines for token fetching and the set-ptid script,
 * open the app store or settings, and schedule a one-shot alarm broadcast. The context must be an
 * Activity, since the constructor casts it.
 */
package app.webbridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.LiveMAlarmReceiver;
import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.setting.SettingsActivity;

import app.main.support.LoginBridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.support.TokenFetchCoroutine;

import kotlin.jvm.internal.Intrinsics;
import util.PreferenceStore;
import kotlinx.coroutines.CoroutineScopeKt;

public final class WebAppInterface {

    public final Context context;
    public final LoginBridge host;
    /**
     * The same object as context, cast once so finishAffinity can be called on it.
     */
    public final Activity activity2;
    public final WebView webView;

    public WebAppInterface(Context c, LoginBridge b, WebView wv) {
        this.webView = wv;
        this.context = c;
        this.host = b;
        activity2 = (Activity) c;
    }

    @JavascriptInterface
    public final void openAppStore() {
        Context c = this.context;
        String pkNm = c.getPackageName();
        // The market URI opens the store listing for this app's own package.
        String str = "market://details?id=" + pkNm;
        Uri uri = Uri.parse(str);
        c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        // finishAffinity finishes this activity and the ones below it in the same task.
        activity2.finishAffinity();
    }


    @JavascriptInterface
    public final void goPushList() {
        LoginBridge c = this.host;
        // Throws NullPointerException before anything is launched if host is null.
        c.getClass();
        // A new scope is made for each call; the coroutine gets the host's activity and the host
        // itself.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TokenFetchCoroutine(c.activity, c, null));
    }

    @JavascriptInterface
    public final void goSetting(String str) {
        MainActivity o = this.host.activity;
        // Settings start through MainActivity's cameraLauncher rather than startActivity.
        o.cameraLauncher.launch(new Intent(o, SettingsActivity.class));
    }

    @JavascriptInterface
    public final void getPermission() {

    }



    /**
     * 로그인
     */
    @JavascriptInterface
    public final void loggedIn(String str) {
        PreferenceStore.init(context);
        // The page's string is stored as is; loggedOut overwrites it with an empty string instead
        // of removing the key.
        PreferenceStore.putString("loggedInToken", str);
        // JavaScript interface calls arrive on a background thread, so the WebView script runs in
        // a coroutine on the main dispatcher.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetPtidContinuation(this, null));
    }

    @JavascriptInterface
    public final void loggedOut() {
        PreferenceStore.init(context);
        PreferenceStore.putString("loggedInToken", "");
    }

    /**
     * 카카오 가입시 active=true, 미가입시 active=false
     */
    @JavascriptInterface
    public final void notifyKakaoState(String active, String lastLinkDate) {
        boolean z;
        Context c = this.context;
        // Only an exact match with the string_true resource counts as active; null or any other
        // text stores false.
        z = Intrinsics.areEqual(active, c.getString(R.string.string_true));
        PreferenceStore.init(c);
        PreferenceStore.putBoolean("isKakaoLoginState", z);
        // A missing date is stored as an empty string so the key is always written.
        if (lastLinkDate == null) {
            lastLinkDate = "";
        }
        PreferenceStore.init(c);
        PreferenceStore.putString("kakaoLinkDate", lastLinkDate);
    }

    @JavascriptInterface
    public final void notifyNaverState(String active, String lastLinkDate) {

        Context c = this.context;
        // Same rule as the Kakao state: only an exact string_true match stores true.
        boolean a = Intrinsics.areEqual(active, c.getString(R.string.string_true));
        PreferenceStore.init(c);
        PreferenceStore.putBoolean("isNaverLoginState", a);

        if (lastLinkDate == null) {
            lastLinkDate = "";
        }
        PreferenceStore.init(c);
        PreferenceStore.putString("naverLinkDate", lastLinkDate);
    }

    @JavascriptInterface
    public final void notifyWebVersion(String str) {
    }

    @JavascriptInterface
    public final void setPtid(String str) throws JSONException {
        // An empty argument stores nothing; null throws at length(), and malformed JSON throws
        // JSONException to the caller.
        if (str.length() == 0) return;
        // optString gives an empty string when the key is absent, so an empty ptid can still be
        // stored and sent.
        String ptid = new JSONObject(str).optString("ptid");
        Context c = this.context;
        PreferenceStore.init(c);
        PreferenceStore.putString("ptid", ptid);
        // The identity is sent with a listener that ignores the outcome.
        BelnoVexManager.getInstance(c).setIdentity(ptid, new NoOpObjectListener());
    }

    @JavascriptInterface
    public final void liveMSubscribe(String data) {
        Context ctx = this.context;
        PreferenceStore.init(ctx);
        SharedPreferences preferences = PreferenceStore.preferences;
        boolean z = false;
        // Without preferences the flag counts as unset; once it is true, every later subscription
        // returns here and schedules nothing.
        if (preferences != null) {
            z = preferences.getBoolean("isLiveMState", false);
        }
        if(z){
            return;
        }
        try {
            JSONObject responseJSON = new JSONObject(data);

            responseJSON.toString();
            String removeCorporation = responseJSON.optString("title");
            String optString = responseJSON.optString("message");
            String str = responseJSON.optString("broadcastingDatetime");
            String str1 = responseJSON.optString("landingUrl");

            // The pattern needs milliseconds and a zone offset such as Z or +09:00; the parsed
            // offset fixes the instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")) ;
            // A missing or malformed datetime throws ParseException, caught below, so no alarm or
            // flag is set.
            Date date = sdf.parse(str);
            long l = date.getTime();

            sdf.format(System.currentTimeMillis());

            Intent intent = new Intent(ctx, LiveMAlarmReceiver.class);
            intent.putExtra("title", removeCorporation);
            intent.putExtra("message", optString);
            intent.putExtra("landingUrl", str1);

            // Request code 0 with the same receiver intent matches any existing PendingIntent.
            // FLAG_UPDATE_CURRENT puts this broadcast's extras into it.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = null;
            Object systemService = ctx.getSystemService(Context.ALARM_SERVICE);
            // If the service is not an AlarmManager, no alarm is set but the flag below is still
            // stored.
            if (systemService instanceof AlarmManager) {
                alarmManager = (AlarmManager) systemService;
            }

            long datetime = System.currentTimeMillis();

            if (alarmManager != null) {
                // RTC uses wall-clock time without waking the device; a time already in the past
                // fires at once.
                alarmManager.set(AlarmManager.RTC, l, alarmIntent);
            }

            PreferenceStore.init(ctx);
            // Stored only after every step above completed without an exception.
            PreferenceStore.putBoolean("isLiveMState", true);

        } catch (Exception e) {
            // Any JSON or parse error is printed and leaves isLiveMState unset, so a later call
            // can try again.
            e.printStackTrace();
        }
    }


}
