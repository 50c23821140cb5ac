package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference store: one SharedPreferences file shared by every screen, the web
 * bridge and the alarm receiver. {@link #init(Context)} binds it before each use.
 */
public final class PreferenceStore {
    public static final String FILE_NAME = "gardavel_prefs";

    public static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static void init(Context context) {
        // The application context keeps the static field from holding an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Before init, and for an absent key, this returns an empty string, never null.
        String value = preferences != null ? preferences.getString(key, "") : "";
        return value != null ? value : "";
    }

    public static void putString(String key, String value) {
        // apply writes asynchronously; before init the write is dropped without notice.
        if (preferences != null) preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        if (preferences != null) preferences.edit().putBoolean(key, value).apply();
    }
}
