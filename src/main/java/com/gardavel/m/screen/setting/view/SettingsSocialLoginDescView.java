/*
 * Inflates the social-login description row into this ConstraintLayout. It only checks that the
 * row contains its textView and throws NullPointerException naming that ID if not. It keeps no
 * binding and exposes no methods.
 */
package com.gardavel.m.screen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gardavel.m.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsSocialLoginDescView extends ConstraintLayout {

    public SettingsSocialLoginDescView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.view_settings_social_login_desc, this, false);
        addView(rootView);

        // The lookup result is used only for the null check.
        if ((TextView) ViewBindings.findChildViewById(rootView, R.id.textView) == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.textView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    }
}
