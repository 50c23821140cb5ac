/*
 * A custom ConstraintLayout that inflates the app-version row into itself. The constructor checks
 * that the row's image and version text exist and builds a binding from them, throwing if either
 * is missing. setAppVersion fills the version text from the settings_app_version format string.
 */
package com.gardavel.m.screen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gardavel.m.R;

import java.util.Arrays;

import util.SettingsAppVersionBinding;

import androidx.viewbinding.ViewBindings;

/**
 * 설정 - 앱버전 View
 */
public final class SettingsAppVersionView extends ConstraintLayout {

    public final SettingsAppVersionBinding binding;

    public SettingsAppVersionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The row is inflated without attaching, then added as this layout's only child.
        View rootView = inflater.inflate(R.layout.view_settings_app_version, this, false);
        addView(rootView);

        // missingId always holds the ID being checked, so the exception names the first view that
        // is absent.
        int missingId = R.id.imageView;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView);
        if (imageView != null) {
            missingId = R.id.tvSettingsAppVersion;
            TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSettingsAppVersion);
            if (versionText != null) {
                this.binding = new SettingsAppVersionBinding((ConstraintLayout) rootView, imageView, versionText);
                return;
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        // A layout without either view fails construction with this message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void setAppVersion(String version) {
        TextView textView = (TextView) this.binding.tvSettingsAppVersion;
        String string = getContext().getString(R.string.settings_app_version);
        // Arrays.copyOf on a one-element array still gives just the version, which fills the
        // format's first placeholder.
        String format = String.format(string, Arrays.copyOf(new Object[]{version}, 1));
        textView.setText(format);
    }
}
