/*
 * Builds the settings screen. onCreate asks BelnoVexManager for device info through a
 * DeviceInfoListener. It reads the Naver and Kakao link flags and link dates from PreferenceStore
 * and feeds them to two social-login rows, then shows the installed version name. formatLinkDate
 * turns a stored timestamp into display text. linkSocialAccount and unlinkSocialAccount record the
 * chosen provider and the link or unlink action as extras on this activity's own Intent. Checked
 * exceptions pass through rethrow unchanged.
 */
package com.gardavel.m.screen.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import kotlin.Lazy;

import kotlin.LazyKt;

import app.webbridge.BaseActivity;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;

import databinding.SettingsBinding;

import java.text.SimpleDateFormat;
import java.util.Date;


import setting.DeviceInfoListener;
import setting.SocialLoginListener;

import util.PreferenceStore;

/**
 * 설정 화면
 */
public final class SettingsActivity extends BaseActivity {

    public final Lazy<SettingsBinding> binding = LazyKt.lazy(() -> SettingsBinding.inflate(getLayoutInflater()));
    public final String TAG = "SettingsActivity";

    public static final int DEFAULT_LOGIN_TYPE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);

        // The device info arrives later through the listener, not as a return value, so the rest
        // of onCreate does not wait for it.
        BelnoVexManager.getInstance(this).getDeviceInfo(new DeviceInfoListener(this));

        PreferenceStore.init(this);
        // The shared preferences field is read directly, and a null store counts as not linked.
        SharedPreferences naverPrefs = PreferenceStore.preferences;
        boolean isNaverLogin = naverPrefs != null ? naverPrefs.getBoolean("isNaverLoginState", false) : false;
        // PreferenceStore.init is repeated before every read, so each value is read from a store
        // set up with this context.
        PreferenceStore.init(this);
        SharedPreferences kakaoPrefs = PreferenceStore.preferences;
        boolean isKakaoLogin = kakaoPrefs != null ? kakaoPrefs.getBoolean("isKakaoLoginState", false) : false;
        PreferenceStore.init(this);
        String naverDate = PreferenceStore.getString("naverLinkDate");
        PreferenceStore.init(this);
        String kakaoDate = PreferenceStore.getString("kakaoLinkDate");

        // Link state and dates are set before setSocialLogin. setSocialLoginLink only changes the
        // link image's selected state, so the order does not change what is shown.
        getBinding().naverLoginView.setSocialLoginLink(isNaverLogin);
        getBinding().naverLoginView.setLinkDate(formatLinkDate(naverDate));
        getBinding().kakaoLoginView.setSocialLoginLink(isKakaoLogin);
        getBinding().kakaoLoginView.setLinkDate(formatLinkDate(kakaoDate));

        // The Naver row gets a listener built with 0 and the Kakao row one built with 1.
        getBinding().naverLoginView.setLinkListener(new SocialLoginListener(this, 0));
        getBinding().kakaoLoginView.setLinkListener(new SocialLoginListener(this, 1));

        // Sets each row's icon and name and attaches its link toggle.
        getBinding().naverLoginView.setSocialLogin(getString(R.string.naver));
        getBinding().kakaoLoginView.setSocialLogin(getString(R.string.kakao));

        try {
            // getPackageInfo declares a checked NameNotFoundException, and rethrow lets it escape
            // onCreate without a throws clause or wrapping.
            getBinding().appVersionView.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Parses a timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS, reprints it as yyyy.MM.dd, and
     * places the result into the settings_social_login_date format string. The timestamp is read
     * in the default time zone and locale, since the pattern has no zone.
     */
    public final String formatLinkDate (String linkDate) {
        try {
            // An empty date gives an empty label, and parsing is skipped.
            if (linkDate.length() == 0) return "";

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd");
            String dateFormat = getString(R.string.settings_social_login_date);

            // Input that does not fit the pattern throws ParseException, which rethrow passes on
            // unchanged to the caller.
            Date data = inputFormat.parse(linkDate);
            return String.format(dateFormat, outputFormat.format(data));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // 네이버 || 카카오 연동 (socialType 1: 네이버, 2: 카카오)
    public static final void linkSocialAccount (SettingsActivity activity, int socialType) {
        // throw null raises a NullPointerException, so a socialType of 0 fails here. Values other
        // than 1 or 2 reach the switch and change nothing.
        if (socialType == 0) throw null;

        // Subtracting 1 maps socialType 1 to case 0 (Naver) and 2 to case 1 (Kakao).
        switch (socialType - 1) {
            case 0: {
                // The extras are written to the Intent that started this activity, so later
                // getIntent() calls see loginType and isLink.
                activity.getIntent().putExtra("loginType", activity.getString(R.string.naver));
                activity.getIntent().putExtra("isLink", true);
                break;
            }
            case 1: {
                activity.getIntent().putExtra("loginType", activity.getString(R.string.kakao));
                activity.getIntent().putExtra("isLink", true);
                break;
            }
        }
    }

    // 네이버 || 카카오 해제 (socialType 1: 네이버, 2: 카카오)
    public static final void unlinkSocialAccount (SettingsActivity activity, int socialType) {
        // Same guard as linkSocialAccount: a socialType of 0 throws NullPointerException.
        if (socialType == 0) throw null;

        // Same mapping as the link case, but isLink is set to false.
        switch (socialType - 1) {
            case 0: {
                activity.getIntent().putExtra("loginType", activity.getString(R.string.naver));
                activity.getIntent().putExtra("isLink", false);
                break;
            }
            case 1: {
                activity.getIntent().putExtra("loginType", activity.getString(R.string.kakao));
                activity.getIntent().putExtra("isLink", false);
                break;
            }
        }
    }

    public final SettingsBinding getBinding () {
        return (SettingsBinding) binding.getValue();
    }

    /**
     * onBack and onHome both just close the screen.
     */
    public final void onBack(View view) {
        finish();
    }

    public final void onHome(View view) {
        finish();
    }

    // 원래 예외를 감싸지 않고 그대로 다시 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at runtime, so the original Throwable is
        // thrown as-is. The RuntimeException return type lets callers write throw rethrow(e) so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
