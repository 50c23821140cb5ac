/*
 * Inflates the settings screen and keeps its root, the app version view and the two social login
 * rows, all of them custom view classes. inflate checks appVersionView, then kakaoLoginView, then
 * naverLoginView, and returns only when all three are found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardavel.m.R;
import com.gardavel.m.screen.setting.view.SettingsAppVersionView;
import com.gardavel.m.screen.setting.view.SettingsSocialLoginView;

/**
 * Binding of activity_settings: the Naver and Kakao rows and the app version.
 */
public final class SettingsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final SettingsAppVersionView appVersionView;
    public final SettingsSocialLoginView kakaoLoginView;
    public final SettingsSocialLoginView naverLoginView;

    public SettingsBinding(ConstraintLayout root, SettingsAppVersionView appVersionView,
            SettingsSocialLoginView kakaoLoginView, SettingsSocialLoginView naverLoginView) {
        this.root = root;
        this.appVersionView = appVersionView;
        this.kakaoLoginView = kakaoLoginView;
        this.naverLoginView = naverLoginView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the returned root.
        View view = inflater.inflate(R.layout.activity_settings, null, false);
        // Updated before each lookup, so the exception names the first view that was not found;
        // for example it names naverLoginView when only that view is absent.
        int missingId = R.id.appVersionView;
        SettingsAppVersionView appVersionView = ViewBindings.findChildViewById(view, R.id.appVersionView);
        if (appVersionView != null) {
            missingId = R.id.kakaoLoginView;
            SettingsSocialLoginView kakaoLoginView = ViewBindings.findChildViewById(view, R.id.kakaoLoginView);
            if (kakaoLoginView != null) {
                missingId = R.id.naverLoginView;
                SettingsSocialLoginView naverLoginView = ViewBindings.findChildViewById(view, R.id.naverLoginView);
                if (naverLoginView != null) {
                    // The root is cast to ConstraintLayout, so the layout's top element must be
                    // one.
                    return new SettingsBinding((ConstraintLayout) view, appVersionView, kakaoLoginView, naverLoginView);
                }
            }
        }
        // Thrown as an unchecked NullPointerException, so callers are not forced to handle it, and
        // the message carries the missing view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
