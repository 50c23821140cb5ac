/*
 * Handles the server's reply to adding the push tag, a request started by PushSettingClickListener
 * when the tag view was not selected. On the success-code string resource the view's selection
 * flips, which here normally means it is set. An error or any other code leaves it unchanged.
 */
package app.settings;

import android.view.View;

import com.belnovex.android.NetworkUtility;
import com.gardavel.m.R;
import com.gardavel.m.screen.setting.view.SettingsPushMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.json.JSONObject;

public final class PushTagSetListener implements NetworkUtility.ObjectListener {
    public final SettingsPushMessage settings;
    public final View view;

    @Override
    public final void onError(String code, String message) {
        settings.getTAG();
    }

    @Override
    public final void onComplete(String code, String message, JSONObject success) {
        Objects.toString(success);
        settings.getTAG();
        if (Intrinsics.areEqual(settings.getContext().getString(R.string.fingerpish_200_code), code)) {
            // Toggling instead of setting true assumes the view still holds its click-time state
            // when the reply arrives.
            view.setSelected(!view.isSelected());
        }
    }

    public PushTagSetListener(SettingsPushMessage settingsPushMessage, View view) {
        super();
        this.settings = settingsPushMessage;
        this.view = view;
    }
}
