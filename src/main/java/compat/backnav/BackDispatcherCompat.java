/*
 * Thin static wrappers around the platform OnBackInvokedDispatcher, which needs API 33. A delegate
 * is wrapped in a DelegateBackCallback and registered at overlay priority. The dispatcher and
 * callback are typed as Object, so callers must pass back exactly the objects these methods
 * returned.
 */
package compat.backnav;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherCompat {
    public static OnBackInvokedDispatcher getDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    // Wraps the delegate in a back callback, registers it and returns it for later removal
    public static OnBackInvokedCallback registerCallback(Object dispatcher, CompatDelegate callback) {
        DelegateBackCallback backCallback = new DelegateBackCallback(callback);
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, backCallback);
        return backCallback;
    }

    /**
     * Pass the object that registerCallback returned; the cast fails on any other type.
     */
    public static void unregisterCallback(Object dispatcher, Object backCallback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) backCallback);
    }
}
