package com.belnovex.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * SDK helper singleton: the stored registration (in FPPreferences under FPConstants keys), the
 * per-app-key registration record, device values, hidden in-app messages and small view helpers.
 */
public class FPUtility {
    /**
     * The application context; set by every getUtility call (BelnoVexManager.getInstance makes one).
     */
    public static Context appContext;
    /**
     * Apart from appContext, which is static, the helper has no state.
     */
    public static FPUtility instance;

    public static FPUtility getInstance() {
        if (instance == null) instance = new FPUtility();
        return instance;
    }

    public static FPUtility getUtility(Context context) {
        // The application context is kept rather than the one passed, so an Activity handed in is
        // not held by this static field.
        appContext = context.getApplicationContext();
        return getInstance();
    }

    private static FPConstants keys() {
        return FPConstants.getInstance();
    }

    /**
     * Callers need appContext set by getUtility first; getInstance alone does not set it.
     */
    private static FPPreferences prefs() {
        return FPPreferences.initialize(appContext);
    }

    //region registration

    /**
     * Fails with listener.onError(code, message) when the value is empty.
     */
    public boolean validate(String value, String code, String message, NetworkUtility.ObjectListener listener) {
        // Null and "" both count as empty; the listener, when given, gets the caller's code and
        // message.
        if (!TextUtils.isEmpty(value)) return true;
        if (listener != null) listener.onError(code, message);
        return false;
    }

    /**
     * This install's device id, made once and kept under di.
     */
    public String getDeviceId() {
        prefs();
        String deviceId = FPPreferences.getString(keys().di());
        if (TextUtils.isEmpty(deviceId)) {
            // Generated only when nothing is stored under di, so the value stays the same until
            // that key is removed.
            deviceId = UUID.randomUUID().toString();
            FPPreferences.put(deviceId, keys().di());
        }
        return deviceId;
    }

    /**
     * The app's version code.
     */
    public int getVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks a failed package lookup; no exception reaches the caller.
            return -1;
        }
    }

    /**
     * The push flag last set through setPushEnable (pr, or the legacy dpr); on when never set.
     */
    public Boolean getPushEnabled() {
        prefs();
        // contains is checked so that a stored false under pr still wins over dpr.
        if (FPPreferences.securePreferences.contains(keys().pr())) return FPPreferences.getBoolean(keys().pr());
        return FPPreferences.defaultPreferences.getBoolean(keys().dpr(), true);
    }

    public String getStoredToken() {
        prefs();
        return FPPreferences.getString(keys().tn());
    }

    public String getStoredAppKey() {
        prefs();
        return FPPreferences.getString(keys().ak());
    }

    public String getStoredDeviceId() {
        prefs();
        return FPPreferences.getString(keys().ti());
    }

    /**
     * The registration records, one JSON object per app key, kept under rtkix.
     */
    private JSONObject records() {
        // Empty or unparsable saved text yields an empty object, so the next save replaces a
        // corrupt set with just its own record.
        prefs();
        try {
            String saved = FPPreferences.getString(keys().rtkix());
            return TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Saves the registration of an app key: package name (xpkg), app key (xak), registration id
     * (xix) and token (xtk).
     */
    public void saveRegistration(String appKey, String registeredId, String token) {
        // The whole set is read, changed and written back; other app keys keep their records.
        JSONObject records = records();
        try {
            JSONObject record = new JSONObject();
            record.put(keys().xpkg(), appContext.getPackageName());
            record.put(keys().xak(), appKey);
            record.put(keys().xix(), registeredId);
            record.put(keys().xtk(), token);
            records.put(appKey, record);
        } catch (JSONException e) {
            // On a JSON error nothing is written and the stored set stays as it was.
            return;
        }
        FPPreferences.put(records.toString(), keys().rtkix());
    }

    /**
     * A field of the saved registration of an app key ("" when none). kind is the caller's number
     * of the field (2 package, 3 app key, 4 registration id); the field is found by key.
     */
    public String getValue(int kind, String appKey, String key) {
        // A missing record and a missing field both give "", so callers can't tell them apart.
        JSONObject record = records().optJSONObject(appKey);
        return record == null ? "" : record.optString(key);
    }

    /**
     * The registration id the server gave this app key, sent as pti.
     */
    public String getPushToken(String appKey) {
        return getValue(4, appKey, keys().xix());
    }

    public void removeToken(String appKey) {
        JSONObject records = records();
        // Removing an app key that isn't there changes nothing, but the set is still rewritten.
        records.remove(appKey);
        FPPreferences.put(records.toString(), keys().rtkix());
    }

    /**
     * Removes the stored registration values.
     */
    public void clearStoredData() {
        prefs();
        for (String key : new String[]{keys().ti(), keys().tn(), keys().ak(), keys().tz(), keys().cc(),
                keys().fpv(), keys().avc(), keys().avn(), keys().sv()}) {
            FPPreferences.removeValue(key);
        }
    }

    /**
     * Removes the legacy registration values of the default store.
     */
    public void clearRegisteredData() {
        prefs();
        for (String key : new String[]{keys().dti(), keys().dtn(), keys().dak(), keys().dtz(), keys().dcc(),
                keys().dfpv(), keys().davc(), keys().davn(), keys().dsv()}) {
            FPPreferences.removeValue(key);
        }
    }

    /**
     * Empties the SDK's own store and the legacy push flags and last-check time.
     */
    public void clearAll() {
        prefs();
        // commit writes synchronously; this also drops the hidden-message dates under sml, which
        // are read from this store.
        FPPreferences.securePreferences.edit().clear().commit();
        FPPreferences.removeValue(keys().dpr());
        FPPreferences.removeValue(keys().dapr());
        cleanUpLegacyTimestamp();
    }

    /**
     * Drops the last-check time left in the default store by older versions.
     */
    public void cleanUpLegacyTimestamp() {
        prefs();
        FPPreferences.defaultPreferences.edit().remove(keys().cd()).commit();
    }
    //endregion

    //region in-app messages

    private static String today() {
        // Eight digits, year first, in the device's time zone; Locale.US keeps them ASCII so dates
        // compare as plain strings.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Hides an in-app message for the rest of the day (dates kept per message under sml).
     */
    public static void saveHiddenMessage(String messageIdx) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(messageIdx)) return;
        prefs();
        SharedPreferences store = FPPreferences.securePreferences;
        try {
            String saved = store.getString(keys().sml(), "");
            JSONObject hidden = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            // Entries are never pruned; a message keeps its latest hide date, and an old date
            // simply stops matching.
            hidden.put(messageIdx, today());
            FPPreferences.put(hidden.toString(), keys().sml());
        } catch (JSONException e) {
            // Unparsable saved text is reset to an empty object, and this message is not added.
            FPPreferences.put(new JSONObject().toString(), keys().sml());
        }
    }

    public boolean isHiddenMessage(String messageIdx) {
        prefs();
        try {
            String saved = FPPreferences.securePreferences.getString(keys().sml(), "");
            // Hidden only while the stored date equals today, so the message comes back after
            // local midnight.
            return !TextUtils.isEmpty(saved) && today().equals(new JSONObject(saved).optString(messageIdx));
        } catch (JSONException e) {
            return false;
        }
    }

    public static JSONObject toJSONObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) return json;
        for (String key : bundle.keySet()) {
            try {
                // A value wrap can't convert comes back null, and put with null leaves the key
                // out.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                FPLogger.d("toJSONObject", key + " : " + e);
            }
        }
        return json;
    }

    /**
     * URL-decodes (UTF-8) a campaign text.
     */
    public static String decodeText(String text) {
        if (text == null) return "";
        try {
            // "+" becomes a space, e.g. "a+b%21" gives "a b!"; a malformed escape such as a lone
            // "%" returns the text unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
    //endregion

    //region screen

    public static int getDisplayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the platform has no such dimen.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
    //endregion
}
