/*
 * Click handler for the push settings screen whose behaviour is chosen by the type given at
 * construction. Type 0 expands or collapses a section locally. Type 1, type 2 and any other value
 * send a request through BelnoVexManager and hand the clicked view to a listener. That listener
 * flips the view's selection only on a success reply, so the view keeps showing the old state
 * until the response arrives.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pushbinding.SettingsPushBinding;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.screen.setting.view.SettingsPushMessage;

public final class PushSettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingsPushMessage settings;

    @Override
    public final void onClick(View view) {
        switch(type) {
            case 0: {
                SettingsPushBinding binding = settings.binding;
                // The icon's selection doubles as the expanded flag: selected means the layout is
                // shown, so each click hides or shows it and flips the icon to match.
                boolean selected = ((ImageView) binding.expandIcon).isSelected();
                ImageView expandIcon = (ImageView) binding.expandIcon;
                Object expandLayout = binding.expandLayout;
                if (selected) {
                    expandIcon.setSelected(false);
                    ((ConstraintLayout) expandLayout).setVisibility(View.GONE);
                } else {
                    expandIcon.setSelected(true);
                    ((ConstraintLayout) expandLayout).setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1:
                BelnoVexManager.getInstance(settings.getContext())
                        .setPushEnable(!view.isSelected(), new PushEnableListener(settings, view));
                break;
            case 2:
                // A selected view means the tag is currently set, so the click removes it;
                // otherwise the tag is added. The name must match the one PushTagQueryListener
                // looks for.
                if (view.isSelected()) {
                    String.valueOf(view.isSelected());
                    BelnoVexManager.getInstance(settings.getContext())
                            .removeTag("TimeDealAndLiveM", new PushTagRemoveListener(settings, view));
                } else {
                    String.valueOf(view.isSelected());
                    BelnoVexManager.getInstance(settings.getContext())
                            .setTag("TimeDealAndLiveM", new PushTagSetListener(settings, view));
                }
                break;
            // Any type other than 0, 1 or 2 lands here and toggles advertising push, sending the
            // opposite of the current selection.
            default:
                BelnoVexManager.getInstance(settings.getContext())
                        .setAdvertisePushEnable(!view.isSelected(), new PushAdvertiseListener(settings, view));
        }
    }

    public PushSettingClickListener(SettingsPushMessage settingsPushMessage, int i) {
        super();
        this.settings = settingsPushMessage;
        this.type = i;
    }
}
