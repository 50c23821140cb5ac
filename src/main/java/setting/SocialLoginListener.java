package setting;

import android.app.Activity;

import com.gardavel.m.screen.setting.SettingsActivity;

import app.settings.SocialLoginCallback;

/**
 * Link toggle of one social account row (kind 0 Naver, 1 Kakao). A linked account is unlinked,
 * an unlinked one linked, and the result goes back to the main screen.
 */
public final class SocialLoginListener implements SocialLoginCallback {
    public final SettingsActivity activity;
    public final int kind;

    public SocialLoginListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onToggle(boolean linked) {
        // socialType 1: 네이버, 2: 카카오
        int socialType = kind + 1;
        // linked is the current state: a linked account gets unlinked, an unlinked one linked.
        if (linked) {
            SettingsActivity.unlinkSocialAccount(activity, socialType);
        } else {
            SettingsActivity.linkSocialAccount(activity, socialType);
        }
        // Runs right after the call, whatever its outcome; the screen returns RESULT_OK with its
        // own launch intent.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
