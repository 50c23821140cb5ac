/*
 * One social-login row in the settings screen. The constructor inflates the row, checks its icon,
 * link image, company name and date views in that order, and builds a binding or throws naming the
 * first missing ID. SettingsActivity then sets the link state, date, callback and provider.
 * setSocialLogin chooses the icon, the label and the link image's click listener.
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

import loginbinding.SettingsSocialLoginBinding;

import app.settings.SocialLoginCallback;
import app.settings.SocialLoginClickListener;

import androidx.viewbinding.ViewBindings;

public final class SettingsSocialLoginView extends ConstraintLayout {

    public final SettingsSocialLoginBinding binding;
    /**
     * The callback is null until setLinkListener is called.
     */
    public SocialLoginCallback linkListener;

    public static final int DEFAULT_FLAG = 0;

    public SettingsSocialLoginView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.view_settings_social_login, this, false);
        addView(rootView);

        // missingId follows each lookup so the exception message names the view that failed.
        int missingId = R.id.ivSocialLoginIcon;
        ImageView socialLoginIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivSocialLoginIcon);
        if (socialLoginIcon != null) {
            missingId = R.id.ivSocialLoginLink;
            ImageView socialLoginLink = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivSocialLoginLink);
            if (socialLoginLink != null) {
                missingId = R.id.tvSocialLoginCompanyName;
                TextView socialLoginCompanyName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSocialLoginCompanyName);
                if (socialLoginCompanyName != null) {
                    missingId = R.id.tvSocialLoginDate;
                    TextView socialLoginDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSocialLoginDate);
                    if (socialLoginDate != null) {
                        binding = new SettingsSocialLoginBinding((ConstraintLayout) rootView, socialLoginIcon, socialLoginLink,
                                socialLoginCompanyName, socialLoginDate);
                        return;
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void setLinkListener (SocialLoginCallback listener) {
        this.linkListener = listener;
    }

    // 소셜 계정 연동 유무
    public final void setSocialLoginLink(boolean link) {
        ((ImageView) binding.socialLoginLink).setSelected(link);
    }

    /**
     * The name is compared with the localised Kakao and Naver strings. Kakao is checked first, and
     * any other name leaves the row untouched.
     */
    public final void setSocialLogin(String socialLoginType) {
        if (socialLoginType.equals(getContext().getString(R.string.kakao))) {
            // The same resource is read again for the label, so the label matches the string that
            // was compared.
            String string = getContext().getResources().getString(R.string.kakao);

            ((ImageView) binding.socialLoginIcon).setImageResource(R.drawable.icon_kakao);
            ((TextView) binding.socialLoginCompanyName).setText(string);
            ((ImageView) binding.socialLoginLink).setOnClickListener(new SocialLoginClickListener(this, 0));
            // Returning here keeps the Naver branch from running after a Kakao match.
            return;
        }

        if (socialLoginType.equals(getContext().getString(R.string.naver))) {
            String string = getContext().getResources().getString(R.string.naver);

            // The local variable shadows the field but refers to the same binding.
            SettingsSocialLoginBinding binding = this.binding;
            ((ImageView) binding.socialLoginIcon).setImageResource(R.drawable.icon_naver);
            ((TextView) binding.socialLoginCompanyName).setText(string);
            ((ImageView) binding.socialLoginLink).setOnClickListener(new SocialLoginClickListener(this, 1));
        }
    }

    /**
     * formatLinkDate returns an empty string when there is no date, and setting it here blanks the
     * label.
     */
    public final void setLinkDate(String date) {
        ((TextView) binding.socialLoginDate).setText(date);
    }
}
