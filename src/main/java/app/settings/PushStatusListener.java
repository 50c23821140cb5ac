/*
 * Applies the device push status returned by the server to the two toggles on the settings screen.
 * onComplete reads the activity and ad-activity fields and selects each toggle only when its field
 * equals "A". Errors are ignored and leave the toggles as they were.
 */
package app.settings;

import android.widget.ToggleButton;

import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.DeviceInfo;
import com.gardavel.m.screen.setting.view.SettingsPushMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.json.JSONObject;

public final class PushStatusListener implements NetworkUtility.ObjectListener {
    public final SettingsPushMessage settings;

    @Override
    public final void onError(String code, String message) {
    }

    @Override
    public final void onComplete(String resultCode, String resultMessage, JSONObject success) {
        Objects.toString(success);
        settings.getTAG();
        // A null body or a field missing from it yields false, because optString gives an empty
        // string for a missing key. In that case the toggle is cleared rather than left unchanged.
        boolean activeStatus = Intrinsics.areEqual(success != null ? success.optString(DeviceInfo.ACTIVITY) : null, "A");
        boolean adActiveStatus = Intrinsics.areEqual(success != null ? success.optString(DeviceInfo.AD_ACTIVITY) : null, "A");
        ((ToggleButton) settings.binding.activityToggle).setSelected(activeStatus);
        ((ToggleButton) settings.binding.adToggle).setSelected(adActiveStatus);
    }

    public PushStatusListener(SettingsPushMessage settingsPushMessage) {
        super();
        this.settings = settingsPushMessage;
    }
}
