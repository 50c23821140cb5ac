package setting;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.screen.setting.SettingsActivity;

import org.json.JSONObject;

/**
 * Reply of the device info request made when the settings screen opens; the screen shows nothing
 * from it (the push block asks for its own states).
 */
public final class DeviceInfoListener implements NetworkUtility.ObjectListener {
    public final SettingsActivity activity;

    public DeviceInfoListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks are empty, so a reply or an error alike leaves the settings screen unchanged.
     */
    @Override
    public final void onComplete(String code, String message, JSONObject result) {
    }

    @Override
    public final void onError(String code, String message) {
    }
}
