package app.main.support;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.screen.main.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

import util.PreferenceStore;

/**
 * Saves the chosen push setting locally whatever the server result.
 */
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
        com.bumptech.glide.manager.e_2.g(this.activity);
        PreferenceStore.putBoolean("isPushChk", this.enabled);
    }

    @Override
    public void onError(String str, String str2) {
        com.bumptech.glide.manager.e_2.g(this.activity);
        PreferenceStore.putBoolean("isPushChk", this.enabled);
    }
}
