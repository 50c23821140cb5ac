package com.belnovex.android.interfaces;

import org.json.JSONObject;

/**
 * Receives what the user does with an in-app campaign popup. Each call gets the popup's arguments
 * (the Campaign and CampaignMessage keys) as JSON.
 */
public interface OnCampaignClickListener {
    void onClick(JSONObject data);

    void onClose(JSONObject data);

    /**
     * Same data keys as onClick and onClose; only the user's choice differs.
     */
    void onNotToday(JSONObject data);
}
