/*
 * Handles the change-device-token response. On 200 or 201 it stores the current device values as
 * the new baseline, saves the registration and, when needInstall is set, sends the install event.
 * For any completed response it then refreshes device info and forwards the code. Errors 404 and
 * 503 wipe local registration data and fall back to registerDevice, 5301 retries the same change
 * while the shared retryCount is below 3, and other errors go straight to the caller's listener.
 */
package com.belnovex.android;

import org.json.JSONException;

/**
 * 토큰 변경 요청의 콜백 리스너. 토큰 변경 성공 시 설정 정보를 업데이트하고, 응답 후 디바이스 정보를 다시 조회한다.
 * 404/503 에러 수신 시 기존 데이터를 삭제하고 새 등록을 시도하며, 5301 에러 시 재시도 횟수가 3 미만이면 다시 요청한다.
 */
class TokenChangeListener implements NetworkUtility.NetworkDeviceListener {
    public final FPDeviceRegistration registration;
    public final String appKey;
    public final String secretKey;
    public final String token;
    public final int appVersionCode;
    public final String deviceId;
    public final String osVersion;
    public final int timezone;
    public final int versionCode;
    public final String sdkVersion;
    public final NetworkUtility.ObjectListener listener;
    public final boolean needInstall;

    public TokenChangeListener(
        int appVersionCode,
        int timezone,
        int versionCode,
        FPDeviceRegistration registration,
        NetworkUtility.ObjectListener listener,
        String appKey,
        String secretKey,
        String token,
        String deviceId,
        String osVersion,
        String sdkVersion,
        boolean needInstall
    ) {
        this.registration = registration;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.token = token;
        this.appVersionCode = appVersionCode;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.timezone = timezone;
        this.versionCode = versionCode;
        this.sdkVersion = sdkVersion;
        this.listener = listener;
        this.needInstall = needInstall;
    }

    @Override
    public void onComplete(String code, String message, String registeredId) throws JSONException {
        if (code.equals("200") || code.equals("201")) {
            // The id kept under ti is read from secure preferences if it is there, otherwise from
            // default preferences, and the value getValue returns for xix is used only when ti is
            // absent from the preferences chosen; it is then written back under ti. The response's
            // registeredId is not stored under ti here and is only passed to saveRegistration.
            String checkId = FPUtility.getUtility(registration.context).getValue(4, appKey, FPConstants.getInstance().xix());
            FPPreferences.initialize(FPUtility.appContext);
            String idKey = FPConstants.getInstance().ti();
            String storedId = (FPPreferences.securePreferences.contains(idKey)
                ? FPPreferences.securePreferences
                : FPPreferences.defaultPreferences).getString(idKey, checkId);
            FPPreferences.initialize(FPUtility.appContext).put(storedId, FPConstants.getInstance().ti());
            FPPreferences.initialize(FPUtility.appContext).put(token, FPConstants.getInstance().tn());
            FPPreferences.initialize(FPUtility.appContext).put(appKey, FPConstants.getInstance().ak());
            FPPreferences.initialize(FPUtility.appContext).put(timezone, FPConstants.getInstance().tz());
            FPPreferences.initialize(FPUtility.appContext).put(versionCode, FPConstants.getInstance().cc());
            FPPreferences.initialize(FPUtility.appContext).put(sdkVersion, FPConstants.getInstance().fpv());
            FPPreferences.initialize(FPUtility.appContext).put(appVersionCode, FPConstants.getInstance().avc());
            FPPreferences.initialize(FPUtility.appContext).put(deviceId, FPConstants.getInstance().avn());
            FPPreferences.initialize(FPUtility.appContext).put(osVersion, FPConstants.getInstance().sv());

            FPUtility.getUtility(registration.context).saveRegistration(appKey, registeredId, token);

            if (needInstall) {
                FPDeviceRegistration.installApp(registration, appKey, secretKey, versionCode);
            }
        }

        // Runs for every completed response, failed codes included; DeviceTagRefreshListener
        // refetches tags only when that lookup returns 200.
        BelnoVexManager.getInstance(registration.context).getDeviceInfo(new DeviceTagRefreshListener(registration));

        if (listener != null) listener.onComplete(code, message, null);
    }

    @Override
    public void onError(String code, String message) {
        FPLogger.d("chgDeviceToken", "code : " + code + " | message : " + message);

        if ("404".equals(code)) {
            FPUtility.getUtility(registration.context).removeToken(appKey);
            FPUtility.getUtility(registration.context).clearStoredData();
            FPUtility.getUtility(registration.context).clearRegisteredData();
            FPUtility.getUtility(registration.context).clearAll();
            // The caller's listener goes to registerDevice, so the caller hears the registration
            // result instead of this 404.
            registration.registerDevice(appKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, listener);
            return;
        }

        if ("503".equals(code)) {
            FPUtility.getUtility(registration.context).removeToken(appKey);
            FPUtility.getUtility(registration.context).clearStoredData();
            FPUtility.getUtility(registration.context).clearRegisteredData();
            FPUtility.getUtility(registration.context).clearAll();
            // Unlike the 404 branch, this one does not return, so the caller gets this 503 through
            // onError and later the registerDevice result as well.
            registration.registerDevice(appKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, listener);
        } else if ("5301".equals(code)) {
            // retryCount starts at 1 on the shared registration, so 5301 gives at most two retries
            // (1 to 2, then 2 to 3); the third 5301 falls through to the caller.
            if (registration.retryCount < 3) {
                registration.retryCount++;
                registration.changeDeviceToken(appKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, needInstall, listener);
                // Returning here means the caller hears only the outcome of the final attempt.
                return;
            }
        }

        if (listener != null) listener.onError(code, message);
    }
}
