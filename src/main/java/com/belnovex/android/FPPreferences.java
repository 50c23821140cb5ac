package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Reads prefer the private file named by FPConstants.pn() and fall back to the default
 * preferences. Writes go only to the private file.
 */
public class FPPreferences {
    public static FPPreferences instance;
    public static SharedPreferences securePreferences;
    public static SharedPreferences defaultPreferences;

    /**
     * Must be called before any other method here; otherwise securePreferences is null and every method except
     * put throws. Each call rebinds both stores to the given context.
     */
    public static FPPreferences initialize(Context context) {
        if (instance == null) {
            instance = new FPPreferences();
        }
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        securePreferences = context.getSharedPreferences(FPConstants.getInstance().pn(), Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * 키 존재 여부 확인
     */
    public static boolean contains(String key) {
        return securePreferences.contains(key);
    }

    /**
     * 기본 구분 로드 (boolean)
     */
    public static boolean getBoolean(String key) {
        // The default store is used only when the key is absent from the private store.
        SharedPreferences selectedPrefs = (securePreferences.contains(key))?securePreferences:defaultPreferences;
        return selectedPrefs.getBoolean(key, false);
    }

    /**
     * 기본 구분 로드 (int)
     */
    public static int getInt(String key) {
        SharedPreferences selectedPrefs = (securePreferences.contains(key))?securePreferences:defaultPreferences;
        // Returns -1 when the key is absent from both stores.
        return selectedPrefs.getInt(key, -1);
    }

    /**
     * 기본 구분 로드 (String)
     */
    public static String getString(String key) {
        SharedPreferences selectedPrefs = (securePreferences.contains(key))?securePreferences:defaultPreferences;
        return selectedPrefs.getString(key, "");
    }

    /**
     * 기본 구분 삭제
     */
    public static void removeValue(String key) {
        defaultPreferences.edit().remove(key).commit();
        // Removes the key from both stores, with synchronous commits.
        securePreferences.edit().remove(key).commit();
    }

    /**
     * 데이터 저장
     * @param value 저장 값
     * @param key 저장 키
     */
    public static void put(Object value, String key) {
        if (securePreferences == null) return;
        if (TextUtils.isEmpty(key)) return;
        if (value == null) return;

        if(value instanceof Integer)
            securePreferences.edit().putInt(key, (Integer)value).commit();
        else if(value instanceof Long)
            securePreferences.edit().putLong(key, (Long)value).commit();
        else if( value instanceof Boolean)
            securePreferences.edit().putBoolean(key, (Boolean)value).commit();
        else
            securePreferences.edit().putString(key, (String)value).commit();
    }
}
