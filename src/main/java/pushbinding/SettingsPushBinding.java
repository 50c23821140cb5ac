/*
 * Holds the views of the push-message settings block: a collapsible toggle list with its arrow,
 * three toggle buttons, a divider and two text views. The constructor takes the views under their
 * layout id names and stores several of them under shorter field names, so code that reads the
 * fields never uses the id names. getRoot hands back the outer ConstraintLayout for the
 * ViewBinding contract.
 */
package pushbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of view_settings_push_message, built by SettingsPushMessage. The fields carry the names
 * the push setting listeners read: expandLayout = clPushMessageToggleList, expandIcon =
 * ivSettingsPushMessageArrow, activityToggle = tbPushMessageAll, adToggle = tbPushMessageMarketing,
 * tagToggle = tbPushMessageTimeDealAndLiveM.
 */
public final class SettingsPushBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout expandLayout;
    public final View dividerPushMessage;
    public final ImageView expandIcon;
    public final ToggleButton activityToggle;
    public final ToggleButton adToggle;
    public final ToggleButton tagToggle;
    public final TextView textView2;
    public final TextView textView5;

    /**
     * The argument order must match the caller that builds this binding. The three toggles are all
     * ToggleButton, so swapping two of them would still compile but would wire a field to the
     * wrong switch.
     */
    public SettingsPushBinding(ConstraintLayout root, ConstraintLayout clPushMessageToggleList, View dividerPushMessage,
            ImageView ivSettingsPushMessageArrow, ToggleButton tbPushMessageAll, ToggleButton tbPushMessageMarketing,
            ToggleButton tbPushMessageTimeDealAndLiveM, TextView textView2, TextView textView5) {
        this.root = root;
        this.expandLayout = clPushMessageToggleList;
        this.dividerPushMessage = dividerPushMessage;
        this.expandIcon = ivSettingsPushMessageArrow;
        this.activityToggle = tbPushMessageAll;
        this.adToggle = tbPushMessageMarketing;
        this.tagToggle = tbPushMessageTimeDealAndLiveM;
        this.textView2 = textView2;
        this.textView5 = textView5;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
