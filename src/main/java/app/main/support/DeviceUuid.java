package app.main.support;

import android.content.Context;

import java.util.UUID;

import util.PreferenceStore;

/**
 * The device UUID put into the WebView user agents: made once per install and kept in the app's
 * preference store.
 */
public final class DeviceUuid {
    public static final String KEY = "device_uuid";

    private DeviceUuid() {
    }

    public static String get(Context context) {
        PreferenceStore.init(context);
        String uuid = PreferenceStore.getString(KEY);
        // An empty value counts as not made yet; the new random UUID is stored and returned by
        // later calls.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            PreferenceStore.putString(KEY, uuid);
        }
        return uuid;
    }
}
