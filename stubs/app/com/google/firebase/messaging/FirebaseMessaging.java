/*
 * STAND-IN for com.google.firebase:firebase-messaging's FirebaseMessaging (Firebase Cloud Messaging
 * is served from Google's Maven repository only, not from Maven Central, and needs Google Play
 * services). Only what the push SDK's BelnoVexManager.setDevice calls: getInstance() and getToken().
 * It issues one token per app install: made once, then kept in the app's private preferences
 * (file "com.google.firebase.messaging", key "token"); clearing the app's data gives a new one.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    public static final String PREFERENCES = "com.google.firebase.messaging";
    public static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * This install's registration token.
     */
    public Task<String> getToken() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            // Made locally from random UUIDs; Firebase gets it from its backend.
            token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return Task.forResult(token);
    }
}
