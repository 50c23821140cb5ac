package com.belnovex.android;

import android.util.Log;

/**
 * SDK log output. It must not touch FPConstants: FPConstants' static initializer logs through it.
 */
public class FPLogger {
    /**
     * Debug switch; when off nothing is written.
     */
    public static boolean debug = true;

    /**
     * debug is checked on every call, so turning it off at runtime silences later logs.
     */
    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }
}
