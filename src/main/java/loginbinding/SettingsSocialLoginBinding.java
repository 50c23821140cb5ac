/*
 * Holds the views of one social-account row in the settings screen, so callers reach the icon, the
 * link image, the provider name text and the link date text without looking them up. The
 * constructor stores each view as given. getRoot returns the row's ConstraintLayout, which the
 * ViewBinding contract treats as the view to attach.
 */
package loginbinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of view_settings_social_login, built by SettingsSocialLoginView.
 */
public final class SettingsSocialLoginBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView socialLoginIcon;
    public final ImageView socialLoginLink;
    public final TextView socialLoginCompanyName;
    public final TextView socialLoginDate;

    public SettingsSocialLoginBinding(ConstraintLayout root, ImageView socialLoginIcon, ImageView socialLoginLink,
            TextView socialLoginCompanyName, TextView socialLoginDate) {
        this.root = root;
        this.socialLoginIcon = socialLoginIcon;
        this.socialLoginLink = socialLoginLink;
        this.socialLoginCompanyName = socialLoginCompanyName;
        this.socialLoginDate = socialLoginDate;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
