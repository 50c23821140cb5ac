/*
 * Holds the views of the app-version row: an image and the text view for the version. getRoot
 * returns the row's ConstraintLayout, as the ViewBinding contract requires. Nothing here sets the
 * text; the constructor only stores the fields once.
 */
package util;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of view_settings_app_version, built by SettingsAppVersionView.
 */
public final class SettingsAppVersionBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView imageView;
    public final TextView tvSettingsAppVersion;

    public SettingsAppVersionBinding(ConstraintLayout root, ImageView imageView, TextView tvSettingsAppVersion) {
        this.root = root;
        this.imageView = imageView;
        this.tvSettingsAppVersion = tvSettingsAppVersion;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
