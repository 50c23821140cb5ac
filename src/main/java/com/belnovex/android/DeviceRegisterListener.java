/*
 * Handles the new-device registration response. For codes 200, 201 and 504 it stores the
 * registered id and the device values that checkRegistration later compares, removes four older
 * preference entries and cleans up a legacy timestamp. It then sends the app install event and
 * saves the app key, id and token through saveRegistration. The caller's listener gets onComplete
 * with the raw code for every response, success or not, and errors are forwarded unchanged.
 */
package com.belnovex.android;

import org.json.JSONException;

/**
 * 신규 디바이스 등록 콜백 리스너. 상태 코드 200, 201 또는 504인 경우 등록 정보를 저장하고,
 * 이전 푸시 데이터를 정리한 후 앱 설치 API를 호출한다.
 */
class DeviceRegisterListener implements NetworkUtility.NetworkDeviceListener {
    public final FPDeviceRegistration registration;
    public final NetworkUtility.ObjectListener listener;
    public final String token;
    public final String appKey;
    /**
     * UTC offset in minutes as computed by checkRegistration, for example 540 for UTC+9.
     */
    public final int timezone;
    public final int versionCode;
    public final String sdkVersion;
    public final int appVersionCode;
    public final String deviceId;
    public final String osVersion;
    public final String secretKey;

    public DeviceRegisterListener(
        int timezone,
        int versionCode,
        int appVersionCode,
        FPDeviceRegistration registration,
        NetworkUtility.ObjectListener listener,
        String token,
        String appKey,
        String sdkVersion,
        String deviceId,
        String osVersion,
        String secretKey
    ) {
        this.registration = registration;
        this.listener = listener;
        this.token = token;
        this.appKey = appKey;
        this.timezone = timezone;
        this.versionCode = versionCode;
        this.sdkVersion = sdkVersion;
        this.appVersionCode = appVersionCode;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.secretKey = secretKey;
    }

    @Override
    public void onComplete(String code, String message, String registeredId) throws JSONException {
        if ("200".equals(code) || "201".equals(code) || "504".equals(code)) {
            // Each value goes under the same key that checkRegistration reads back (tz, cc, fpv,
            // avn, avc, sv), so a later check with the same token and app key finds no difference;
            // these keys must stay paired with the ones read there.
            FPPreferences.initialize(FPUtility.appContext).put(registeredId, FPConstants.getInstance().ti());
            FPPreferences.initialize(FPUtility.appContext).put(token, FPConstants.getInstance().tn());
            FPPreferences.initialize(FPUtility.appContext).put(appKey, FPConstants.getInstance().ak());
            FPPreferences.initialize(FPUtility.appContext).put(timezone, FPConstants.getInstance().tz());
            FPPreferences.initialize(FPUtility.appContext).put(versionCode, FPConstants.getInstance().cc());
            FPPreferences.initialize(FPUtility.appContext).put(sdkVersion, FPConstants.getInstance().fpv());
            FPPreferences.initialize(FPUtility.appContext).put(appVersionCode, FPConstants.getInstance().avc());
            FPPreferences.initialize(FPUtility.appContext).put(deviceId, FPConstants.getInstance().avn());
            FPPreferences.initialize(FPUtility.appContext).put(osVersion, FPConstants.getInstance().sv());

            // initialize runs first so that the static defaultPreferences is ready before its
            // editor is used directly; commit writes that removal synchronously.
            FPPreferences.initialize(FPUtility.appContext);
            FPPreferences.defaultPreferences.edit().remove(FPConstants.getInstance().dpr()).commit();
            FPPreferences.initialize(FPUtility.appContext).removeValue(FPConstants.getInstance().pr());
            FPPreferences.initialize(FPUtility.appContext).removeValue(FPConstants.getInstance().dapr());
            FPPreferences.initialize(FPUtility.appContext).removeValue(FPConstants.getInstance().apr());

            FPUtility.getUtility(registration.context).cleanUpLegacyTimestamp();

            // installApp sends its own request and only logs the answer, so the install result
            // never reaches this listener's caller.
            FPDeviceRegistration.installApp(registration, appKey, secretKey, versionCode);

            FPUtility.getUtility(registration.context).saveRegistration(appKey, registeredId, token);
        }

        // Runs for every code; when nothing was stored, the caller must tell that from the code
        // itself.
        if (listener != null) listener.onComplete(code, message, null);
    }

    @Override
    public void onError(String code, String message) {
        if (listener != null) listener.onError(code, message);
    }
}
