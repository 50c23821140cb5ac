/*
 * Gives the app one shared manager whose requests carry the device's keys and registration id and
 * are sent only while a network is available, otherwise reported as a network error. getInstance
 * must come first: it sets the application context that every key lookup reads, and it records the
 * calling screen weakly for in-app popups. State changes such as the push flags are saved locally
 * only when the server answers 200 or 201. showInAppPush fetches campaigns, drops messages hidden
 * today or already shown in this run, and shows the rest by mode; image popups are shown only
 * after their image has downloaded.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belnovex.android.dataset.Campaign;
import com.belnovex.android.dataset.CampaignMessage;
import com.belnovex.android.interfaces.OnCampaignClickListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's entry point. Every call posts its params (keys and request addresses from FPConstants)
 * through NetworkUtility and hands code, message and reply to the listener on the main thread.
 * The app key and secret key are the app's manifest meta-data {@link #META_APP_KEY} and
 * {@link #META_SECRET_KEY}.
 */
public class BelnoVexManager {
    public static final String META_APP_KEY = "com.belnovex.android.APP_KEY";
    public static final String META_SECRET_KEY = "com.belnovex.android.SECRET_KEY";

    /**
     * Made on the first getInstance call and reused after that; fields are replaced, not rebuilt,
     * on later calls.
     */
    public static BelnoVexManager instance;

    /**
     * The application context.
     */
    public Context context;
    /**
     * The context of the latest getInstance call; showInAppPush shows its popups on it.
     */
    public WeakReference<Context> caller;
    /**
     * In-app messages already shown in this run of the app (belongs to {@link #context}).
     */
    public final Set<String> shownMessages = new HashSet<>();

    public static BelnoVexManager getInstance(Context context) {
        if (instance == null) instance = new BelnoVexManager();
        Context app = context.getApplicationContext();
        // A different application context starts a fresh record of shown messages; on the first
        // call the set is empty anyway.
        if (instance.context != app) instance.shownMessages.clear();
        instance.context = app;
        // Replaced on each call, and held weakly so a closed activity is not kept alive by the
        // manager.
        instance.caller = new WeakReference<>(context);
        // Sets FPUtility's application context, which deviceParams, the hidden-message check and
        // the preference helpers rely on.
        FPUtility.getUtility(context);
        return instance;
    }

    //region settings and requests

    public String getAppKey() {
        return metaData(META_APP_KEY);
    }

    public String getSecretKey() {
        return metaData(META_SECRET_KEY);
    }

    private String metaData(String name) {
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled; a numeric manifest
            // value comes back as its text through String.valueOf, and a missing bundle, value or
            // package gives "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * App key, secret key, this device's registration id and the platform, sent with every call.
     */
    private HashMap<String, Object> deviceParams() {
        String appKey = getAppKey();
        HashMap<String, Object> params = new HashMap<>();
        params.put(FPConstants.getInstance().pak(), appKey);
        params.put(FPConstants.getInstance().psk(), getSecretKey());
        // The registration id saved under this app key by an earlier registration, or "" when none
        // is saved.
        params.put(FPConstants.getInstance().pti(), FPUtility.getUtility(context).getPushToken(appKey));
        params.put(FPConstants.getInstance().pdt(), "A");
        return params;
    }

    private void post(String url, HashMap<String, Object> params, NetworkUtility.ObjectListener listener) {
        // A fresh utility per request, so the params and listener of two requests in flight are
        // never shared.
        NetworkUtility utility = new NetworkUtility(context);
        if (NetworkUtility.isNetworkAvailable(utility.context)) {
            utility.params = params;
            utility.setListener(listener);
            // The inner task is bound to this utility and posts its params to url on the utility's
            // executor.
            utility.new requestClass().executeOnExecutor(utility.executor, url);
        } else {
            // Offline, nothing is sent and the listener gets the network error instead.
            NetworkUtility.notifyNetworkError(listener);
        }
    }

    /**
     * Passes the reply on, after running onSuccess for codes 200/201.
     */
    private static NetworkUtility.ObjectListener relay(final NetworkUtility.ObjectListener listener, final Runnable onSuccess) {
        return new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject result) throws JSONException {
                // Codes are compared as strings: "200" or "201" runs onSuccess before the
                // listener, so the listener already sees the saved flag; "500" skips it but the
                // reply is still passed on.
                if (onSuccess != null && ("200".equals(code) || "201".equals(code))) onSuccess.run();
                if (listener != null) listener.onComplete(code, message, result);
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) listener.onError(code, message);
            }
        };
    }
    //endregion

    //region device

    /**
     * Registers or refreshes this device with its push token (Firebase) and the app's keys.
     */
    public void setDevice(final NetworkUtility.ObjectListener listener) {
        // Context and keys are read now, before the asynchronous token fetch, so the callback uses
        // the values of this call.
        final Context app = context;
        final String appKey = getAppKey();
        final String secretKey = getSecretKey();
        FirebaseApp.initializeApp(app);
        // Firebase is initialised first because the token request needs a default app.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed or empty token request still goes on to registration, with "" as the token.
            String token = task.isSuccessful() && task.getResult() != null ? task.getResult() : "";
            new FPDeviceRegistration(app).checkRegistration(appKey, secretKey, token, listener);
        });
    }

    /**
     * Device state (DeviceInfo keys). Any reply or failure counts as a check and renews the
     * last-check time (cd) that FPDeviceRegistration's 180-day rule reads.
     */
    public void getDeviceInfo(final NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().gdi(), deviceParams(), new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject result) throws JSONException {
                renewCheckTime();
                if (listener != null) listener.onComplete(code, message, result);
            }

            @Override
            public void onError(String code, String message) {
                renewCheckTime();
                if (listener != null) listener.onError(code, message);
            }
        });
    }

    private void renewCheckTime() {
        // Milliseconds since the epoch, stored under cd in the SDK's own store.
        FPPreferences.initialize(context).put(System.currentTimeMillis(), FPConstants.getInstance().cd());
    }

    public void setPushEnable(final boolean enable, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        // Both push switches send the same Y/N field; the request address tells the server which
        // flag it is.
        params.put(FPConstants.getInstance().pum(), enable ? "Y" : "N");
        // The flag is stored under pr only after a success reply, so the local value follows the
        // server's.
        post(FPConstants.getInstance().sbp(), params, relay(listener,
                () -> FPPreferences.initialize(context).put(enable, FPConstants.getInstance().pr())));
    }

    public void setAdvertisePushEnable(final boolean enable, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pum(), enable ? "Y" : "N");
        // Same as setPushEnable, but the success reply is stored under apr.
        post(FPConstants.getInstance().sbap(), params, relay(listener,
                () -> FPPreferences.initialize(context).put(enable, FPConstants.getInstance().apr())));
    }

    public void setTag(String tag, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pt(), tag);
        // A null onSuccess makes relay a plain pass-through of the reply.
        post(FPConstants.getInstance().tta(), params, relay(listener, null));
    }

    public void removeTag(String tag, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pt(), tag);
        post(FPConstants.getInstance().ttd(), params, relay(listener, null));
    }

    /**
     * The device's tags: {"tagList":[{"tag":...},...]}.
     */
    public void getDeviceTag(NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().gtl(), deviceParams(), relay(listener, null));
    }

    /**
     * Binds the device to a member id.
     */
    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pi(), identity);
        post(FPConstants.getInstance().sui(), params, relay(listener, null));
    }

    /**
     * Reports a push message opened.
     */
    public void checkPush(String msgTag, String mode, String linkCode, NetworkUtility.ObjectListener listener) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pm(), msgTag);
        params.put(FPConstants.getInstance().pmf(), mode);
        params.put(FPConstants.getInstance().plc(), linkCode);
        post(FPConstants.getInstance().cp(), params, relay(listener, null));
    }

    /**
     * Reports the app opened.
     */
    public void getAppReport(NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().gar(), deviceParams(), relay(listener, null));
    }

    /**
     * The device's push messages, under PushList.PUSHLIST.
     */
    public void getPushList(NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().pl(), deviceParams(), relay(listener, null));
    }
    //endregion

    //region in-app messages

    /**
     * Reports an in-app message shown.
     */
    public void setReadMessage(String campaignIdx, String messageIdx, NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().srm(), messageParams(campaignIdx, messageIdx), relay(listener, null));
    }

    /**
     * Reports an in-app message clicked.
     */
    public void checkMessage(String campaignIdx, String messageIdx, NetworkUtility.ObjectListener listener) {
        post(FPConstants.getInstance().chkm(), messageParams(campaignIdx, messageIdx), relay(listener, null));
    }

    private HashMap<String, Object> messageParams(String campaignIdx, String messageIdx) {
        HashMap<String, Object> params = deviceParams();
        params.put(FPConstants.getInstance().pcix(), campaignIdx);
        params.put(FPConstants.getInstance().pmix(), messageIdx);
        return params;
    }

    /**
     * Downloads an image; the bitmap arrives on the main thread.
     */
    public void getAttachedImageURL(String url, NetworkUtility.NetworkBitmapListener listener) {
        NetworkUtility utility = new NetworkUtility(context);
        if (NetworkUtility.isNetworkAvailable(utility.context)) {
            utility.setListener(listener);
            utility.new bitmapClass().executeOnExecutor(utility.executor, url);
        } else {
            NetworkUtility.notifyNetworkError(listener);
        }
    }

    /**
     * Fetches the device's active campaigns and shows each message not hidden today and not shown
     * yet in this run: vmode cp as FPCenterPopup, ba/bb as FPModalStylePopup (bottom sheet), ps as
     * FPPushStylePopup, on the activity of the getInstance call before this one.
     */
    public void showInAppPush(final OnCampaignClickListener campaignListener) {
        // The host is the screen of the last getInstance call; if it has been collected or is not
        // a FragmentActivity, nothing is requested.
        final Context host = caller == null ? null : caller.get();
        if (!(host instanceof FragmentActivity)) return;
        post(FPConstants.getInstance().gcml(), deviceParams(), new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject result) {
                JSONArray campaigns = result == null ? null : result.optJSONArray(Campaign.CAMPAIGNS);
                // Only code "200" shows anything; a 201 reply or a missing campaign list is
                // ignored.
                if (!"200".equals(code) || campaigns == null) return;
                for (int i = 0; i < campaigns.length(); i++) {
                    JSONObject campaign = campaigns.optJSONObject(i);
                    JSONArray messages = campaign == null ? null : campaign.optJSONArray(CampaignMessage.MESSAGES);
                    // A null message entry is passed on and dropped by showMessage.
                    for (int j = 0; messages != null && j < messages.length(); j++) {
                        showMessage((FragmentActivity) host, campaign, messages.optJSONObject(j), campaignListener);
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                FPLogger.d("showInAppPush onError", "code : " + code + " | message : " + message);
            }
        });
    }

    private void showMessage(final FragmentActivity activity, JSONObject campaign, JSONObject campaignMessage,
                             final OnCampaignClickListener campaignListener) {
        if (campaignMessage == null) return;
        // optString gives "" for a missing idx, so every message without one shares a single key
        // and at most one of them is shown per run.
        final String messageIdx = campaignMessage.optString(CampaignMessage.IDX);
        // Already shown in this run, or hidden until the end of today through saveHiddenMessage.
        if (shownMessages.contains(messageIdx) || FPUtility.getInstance().isHiddenMessage(messageIdx)) return;

        final Bundle arguments = new Bundle();
        arguments.putString(Campaign.IDX, campaign.optString(Campaign.IDX));
        for (String key : new String[]{CampaignMessage.IDX, CampaignMessage.IMAGE_LINK, CampaignMessage.MODE,
                CampaignMessage.TITLE, CampaignMessage.MESSAGE, CampaignMessage.FONT_COLOR, CampaignMessage.BG_COLOR,
                CampaignMessage.LINK, CampaignMessage.SOUND}) {
            // Each field is copied as a string; a missing field becomes "".
            arguments.putString(key, campaignMessage.optString(key));
        }
        final String mode = campaignMessage.optString(CampaignMessage.MODE);

        // Modes match without case, so "PS" and "ps" both give the push-style popup, shown at once
        // with no image.
        if (CampaignMessage.PS_MODE.equalsIgnoreCase(mode)) {
            FPPushStylePopup popup = new FPPushStylePopup();
            popup.setArguments(arguments);
            popup.setCampaignListener(campaignListener);
            show(activity, popup, messageIdx);
            return;
        }
        final boolean center = CampaignMessage.CP_MODE.equalsIgnoreCase(mode);
        // Any other mode is skipped and not recorded, so it is looked at again on the next call.
        if (!center && !CampaignMessage.BA_MODE.equalsIgnoreCase(mode) && !CampaignMessage.BB_MODE.equalsIgnoreCase(mode)) {
            return;
        }
        // Center and bottom-sheet popups need their image before they are shown.
        shownMessages.add(messageIdx);
        getAttachedImageURL(campaignMessage.optString(CampaignMessage.IMAGE_LINK), new NetworkUtility.NetworkBitmapListener() {
            @Override
            public void onComplete(String code, String message, Bitmap bitmap) {
                // The mark is dropped here and put back by show only if the popup is really shown,
                // so a screen that closed during the download lets the message appear on a later
                // call.
                shownMessages.remove(messageIdx);
                if (center) {
                    FPCenterPopup popup = new FPCenterPopup();
                    popup.setImage(bitmap);
                    popup.setArguments(arguments);
                    popup.setCampaignListener(campaignListener);
                    show(activity, popup, messageIdx);
                } else {
                    FPModalStylePopup popup = new FPModalStylePopup();
                    // STYLE_NORMAL with the SDK's bottom-sheet theme gives the ba and bb modes
                    // their sheet look.
                    popup.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPBottomSheetDialog);
                    popup.setImage(bitmap);
                    popup.setArguments(arguments);
                    popup.setCampaignListener(campaignListener);
                    show(activity, popup, messageIdx);
                }
            }

            @Override
            public void onError(String code, String message) {
                // A failed download shows nothing and leaves the message free to be tried on the
                // next call.
                shownMessages.remove(messageIdx);
                FPLogger.d("showInAppPush image", "code : " + code + " | message : " + message);
            }
        });
    }

    private void show(FragmentActivity activity, DialogFragment popup, String messageIdx) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // A DialogFragment shown after the state is saved would throw, and a finishing or
        // destroyed screen has nowhere to show it, so the message is left unmarked.
        if (activity.isFinishing() || activity.isDestroyed() || manager.isStateSaved()) return;
        shownMessages.add(messageIdx);
        // Tagged with the message idx, so each popup in the fragment manager can be told apart.
        popup.show(manager, "fp_" + messageIdx);
    }
    //endregion
}
