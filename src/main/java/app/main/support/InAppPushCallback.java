package app.main.support;

import com.belnovex.android.dataset.CampaignMessage;
import com.belnovex.android.interfaces.OnCampaignClickListener;
import com.gardavel.m.screen.main.MainActivity;

import org.json.JSONObject;

/**
 * Listener of the in-app push popups: a click opens the campaign's http(s) link in the main
 * WebView; closing and "not today" need nothing from the app.
 */
public final class InAppPushCallback implements OnCampaignClickListener {
    public final MainActivity activity;

    public InAppPushCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(JSONObject data) {
        // optString gives "" for a missing link, which fails both prefix checks, so nothing loads.
        String link = data.optString(CampaignMessage.LINK);
        if (link.startsWith("http://") || link.startsWith("https://")) {
            activity.getWebView().loadUrl(link);
        }
    }

    @Override
    public void onClose(JSONObject data) {
    }

    @Override
    public void onNotToday(JSONObject data) {
    }
}
