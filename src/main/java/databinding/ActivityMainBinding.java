/*
 * Holds the root layout and the WebView that were already found by its builder; this class does no
 * inflation or lookup, and getRoot returns the stored root.
 */
package databinding;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.activity_main, built by app.main.support.MainBindingProvider.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final WebView wvMain;

    public ActivityMainBinding(ConstraintLayout root, WebView wvMain) {
        this.root = root;
        this.wvMain = wvMain;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
