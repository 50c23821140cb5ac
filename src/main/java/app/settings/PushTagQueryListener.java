/*
 * Reads the tag list returned by a tag query and selects the tag toggle when any entry's tag is
 * TimeDealAndLiveM. PushSettingClickListener sets and removes that same name. An error reply does
 * nothing to the toggle.
 */
package app.settings;

import android.widget.ToggleButton;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.screen.setting.view.SettingsPushMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushTagQueryListener implements NetworkUtility.ObjectListener {
    public final SettingsPushMessage settings;

    public PushTagQueryListener(SettingsPushMessage settingsPushMessage) {
        super();
        this.settings = settingsPushMessage;
    }

    @Override
    public final void onError(String code, String message) {
        settings.getTAG();
    }

    @Override
    public final void onComplete(String resultCode, String resultMessage, JSONObject success) throws JSONException {
        Objects.toString(success);
        settings.getTAG();

        // Only a literal "200" code with a body goes on. Unlike the other listeners, this one
        // compares with a fixed string and not the string resource.
        if (!Intrinsics.areEqual(resultCode, "200") || success == null) {
            return;
        }

        // getJSONArray, getJSONObject and getString throw JSONException when tagList, an entry or
        // its tag is missing or of the wrong type. That exception propagates out of onComplete.
        JSONArray jSONArray = success.getJSONArray("tagList");
        Objects.toString(jSONArray);
        settings.getTAG();
        // Every entry of the tag list is checked; the toggle is only ever set on here, never
        // cleared.
        for (int i = 0; i < jSONArray.length(); i++) {
            if (Intrinsics.areEqual("TimeDealAndLiveM", jSONArray.getJSONObject(i).getString("tag"))) {
                ((ToggleButton) settings.binding.tagToggle).setSelected(true);
            }
        }
    }
}
