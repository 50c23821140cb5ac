/*
 * Inflates the push-message settings block into this ConstraintLayout and looks up its eight
 * required child views in a fixed order. The first missing view aborts construction with a
 * NullPointerException naming it. When all are present it builds the binding and gives the arrow
 * and the three toggles PushSettingClickListener instances numbered 0 to 3. It then asks
 * BelnoVexManager for device info and device tags, with listeners that hold this view. Those
 * queries run on every construction.
 */
package com.gardavel.m.screen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnovex.android.BelnoVexManager;
import com.gardavel.m.R;

import pushbinding.SettingsPushBinding;

import app.settings.PushSettingClickListener;
import app.settings.PushStatusListener;
import app.settings.PushTagQueryListener;

import androidx.viewbinding.ViewBindings;

public final class SettingsPushMessage extends ConstraintLayout {

    public final SettingsPushBinding binding;

    public final String TAG = "SettingsPushMessage";
    public static final int DEFAULT_FLAG = 0;

    public SettingsPushMessage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.view_settings_push_message, this, false);
        addView(rootView);

        // Each nested check updates missingId before its lookup, so the exception names the view
        // that failed. The order is toggle list, divider, arrow, all, marketing, time-deal, then
        // the two text views.
        int missingId = R.id.clPushMessageToggleList;
        ConstraintLayout toggleList = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clPushMessageToggleList);
        if (toggleList != null) {
            missingId = R.id.dividerPushMessage;
            View divider = ViewBindings.findChildViewById(rootView, R.id.dividerPushMessage);
            if (divider != null) {
                missingId = R.id.ivSettingsPushMessageArrow;
                ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivSettingsPushMessageArrow);
                if (arrow != null) {
                    missingId = R.id.tbPushMessageAll;
                    ToggleButton pushMessageAll = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.tbPushMessageAll);
                    if (pushMessageAll != null) {
                        missingId = R.id.tbPushMessageMarketing;
                        ToggleButton pushMessageMarketing = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.tbPushMessageMarketing);
                        if (pushMessageMarketing != null) {
                            missingId = R.id.tbPushMessageTimeDealAndLiveM;
                            ToggleButton pushMessageTimeDealAndLiveM = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.tbPushMessageTimeDealAndLiveM);
                            if (pushMessageTimeDealAndLiveM != null) {
                                missingId = R.id.textView2;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView2);
                                if (textView2 != null) {
                                    missingId = R.id.textView5;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView5);
                                    if (textView5 != null) {
                                        // binding is final and is assigned only in this innermost
                                        // branch. Every other path throws, so a constructed view
                                        // always has a binding.
                                        binding = new SettingsPushBinding((ConstraintLayout) rootView, toggleList, divider, arrow,
                                                pushMessageAll, pushMessageMarketing, pushMessageTimeDealAndLiveM, textView2, textView5);

                                        // The listener numbers follow arrow, all, time-deal,
                                        // marketing. This differs from the lookup order, where
                                        // marketing comes before time-deal.
                                        arrow.setOnClickListener(new PushSettingClickListener(this, 0));
                                        pushMessageAll.setOnClickListener(new PushSettingClickListener(this, 1));
                                        pushMessageTimeDealAndLiveM.setOnClickListener(new PushSettingClickListener(this, 2));
                                        pushMessageMarketing.setOnClickListener(new PushSettingClickListener(this, 3));

                                        // Both queries are started after the click listeners are
                                        // attached, and their results come back later through the
                                        // listeners.
                                        BelnoVexManager.getInstance(getContext()).getDeviceInfo(new PushStatusListener(this));
                                        BelnoVexManager.getInstance(getContext()).getDeviceTag(new PushTagQueryListener(this));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final String getTAG() {
        return TAG;
    }
}
