package compat.backnav;

import android.window.OnBackInvokedCallback;

/**
 * Back callback that forwards each back invocation to its delegate.
 */
public final class DelegateBackCallback implements OnBackInvokedCallback {
    public final CompatDelegate delegate;

    public DelegateBackCallback(CompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onBackInvoked() {
        // The delegate's consumed flag is dropped, since onBackInvoked returns nothing.
        delegate.onBackPressed();
    }
}
