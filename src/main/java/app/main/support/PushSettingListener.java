/*
 * Saves the user's push choice in PreferenceStore under isPushChk once the push library answers,
 * whether it reports success or an error. The saved value therefore matches the choice even when
 * the server call failed.
 */
package app.main.support;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.screen.main.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

import util.PreferenceStore;

public final class PushSettingListener implements NetworkUtility.ObjectListener {
    public final boolean enabled;
    public final MainActivity activity;

    public PushSettingListener(MainActivity activity2, boolean enabled2) {
        this.activity = activity2;
        this.enabled = enabled2;
    }

    @Override
    public void onComplete(String str, String str2, JSONObject jSONObject) {
        Objects.toString(jSONObject);
        // PreferenceStore is initialised with the activity before each write.
        PreferenceStore.init(this.activity);
        PreferenceStore.putBoolean("isPushChk", this.enabled);
    }

    @Override
    public void onError(String str, String str2) {
        PreferenceStore.init(this.activity);
        PreferenceStore.putBoolean("isPushChk", this.enabled);
    }
}
