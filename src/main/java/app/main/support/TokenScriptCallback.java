package app.main.support;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.pushlist.PushListActivity;

import util.PreferenceStore;

/**
 * Receives the token returned by the script, then either asks the user to log in or opens the push
 * list.
 */
public final class TokenScriptCallback implements ValueCallback {
    public final MainActivity activity;

    public final LoginBridge listener;

    @Override
    public final void onReceiveValue(Object obj) {
        String it = (String) obj;

        a3.b_2.f(it, "it");
        // evaluateJavascript returns a JSON value, so quotes are stripped and the literal null
        // becomes empty, meaning logged out.
        String token = m6.i_2.Q(it, "\"", "");
        if (a3.b_2.a(token, "null")) {
            token = "";
        }
        MainActivity mainActivityContext = this.activity;
        com.bumptech.glide.manager.e_2.g(mainActivityContext);

        PreferenceStore.putString("loggedInToken", token);
        com.bumptech.glide.manager.e_2.g(mainActivityContext);
        if (PreferenceStore.getString("loggedInToken").length() == 0) {
            // An empty stored token means the user is not logged in, so the login dialog is shown
            // instead of the list.
            new AlarmLoginDialog(mainActivityContext, this.listener).show();
        } else {
            Intent intentPushActivityContext = PushListActivity.DEFAULT_PAGING.createIntent(mainActivityContext);
            mainActivityContext.galleryLauncher.a(intentPushActivityContext);
        }
    }

    public TokenScriptCallback(MainActivity activity2, LoginBridge loginBridge) {
        this.activity = activity2;
        this.listener = loginBridge;
    }
}
