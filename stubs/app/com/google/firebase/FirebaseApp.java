/*
 * STAND-IN for com.google.firebase:firebase-common's FirebaseApp (Firebase is served from Google's
 * Maven repository only, not from Maven Central, and needs Google Play services). Only what the push
 * SDK's BelnoVexManager.setDevice calls: initializeApp(Context), binding the app whose private
 * storage FirebaseMessaging keeps its token in.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the default app, made (or bound anew) for the given context's application.
     */
    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // Rebinds on a new application context; Firebase keeps the first default app.
        if (defaultApp == null || defaultApp.applicationContext != app) defaultApp = new FirebaseApp(app);
        return defaultApp;
    }

    public static FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
