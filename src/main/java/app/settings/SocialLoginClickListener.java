/*
 * Click handler for the social login settings view that forwards the clicked view's selection to
 * that view's link listener. Type 0 and every other type value run the same steps, so the type
 * given at construction does not change the outcome.
 */
package app.settings;

import android.view.View;

import com.gardavel.m.screen.setting.view.SettingsSocialLoginView;

import setting.SocialLoginListener;

public final class SocialLoginClickListener implements View.OnClickListener {
    public final int type;
    public final SettingsSocialLoginView socialLoginView;

    @Override
    public final void onClick(View view) {
        switch(type) {
            case 0: {
                SocialLoginCallback callback = socialLoginView.linkListener;
                // The link listener may be unset, and then the click does nothing. The selection
                // is passed as read, not flipped, so the listener receives the view's state at
                // click time.
                if (callback != null) {
                    boolean selected = view.isSelected();
                    ((SocialLoginListener) callback).onToggle(selected);
                }
                break;
            }
            default: {
                SocialLoginCallback callback = socialLoginView.linkListener;
                if (callback != null) {
                    boolean selected = view.isSelected();
                    ((SocialLoginListener) callback).onToggle(selected);
                }
            }
        }
    }

    public SocialLoginClickListener(SettingsSocialLoginView settingsSocialLoginView, int i) {
        super();
        this.socialLoginView = settingsSocialLoginView;
        this.type = i;
    }
}
