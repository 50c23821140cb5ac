/*
 * Turns the token script's result into a stored login token, then either shows the login dialog or
 * opens the push list.
 */
package app.main.support;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.gardavel.m.screen.main.MainActivity;
import com.gardavel.m.screen.pushlist.PushListActivity;

import util.PreferenceStore;

public final class TokenScriptCallback implements ValueCallback {
    public final MainActivity activity;

    public final LoginBridge listener;

    @Override
    public final void onReceiveValue(Object obj) {
        String it = (String) obj;

        // evaluateJavascript returns JSON text. Removing all double quotes turns "\"abc\"" into
        // abc. A JavaScript null arrives as null and is stored as an empty token.
        String token = it.replace("\"", "");
        if (token.equals("null")) {
            token = "";
        }
        MainActivity mainActivityContext = this.activity;
        PreferenceStore.init(mainActivityContext);

        PreferenceStore.putString("loggedInToken", token);
        PreferenceStore.init(mainActivityContext);
        // An empty token means no login, so AlarmLoginDialog is shown; otherwise PushListActivity
        // is started through galleryLauncher.
        if (PreferenceStore.getString("loggedInToken").length() == 0) {
            new AlarmLoginDialog(mainActivityContext, this.listener).show();
        } else {
            Intent intentPushActivityContext = PushListActivity.createIntent(mainActivityContext);
            mainActivityContext.galleryLauncher.launch(intentPushActivityContext);
        }
    }

    public TokenScriptCallback(MainActivity activity2, LoginBridge loginBridge) {
        this.activity = activity2;
        this.listener = loginBridge;
    }
}
