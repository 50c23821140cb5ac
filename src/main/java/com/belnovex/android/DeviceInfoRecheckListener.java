/*
 * Finishes the 180-day recheck that checkRegistration starts by fetching device info: whether the
 * lookup succeeds or fails, checkRegistration runs again with the same app key, secret key and
 * token. A 404 from the lookup first clears the stored token and registration data, so the rerun
 * starts from cleared local state. When the rerun completes, push is switched off again if it was
 * off when the recheck began, and the rerun's code and message are passed to the caller's
 * listener.
 */
package com.belnovex.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 디바이스 정보 조회 결과를 받아 등록 상태를 다시 확인하는 콜백 리스너. 404 에러 수신 시 기존 데이터를 삭제한 후
 * checkRegistration을 다시 실행한다. 완료 시 푸시 수신이 꺼져 있던 경우 다시 끄고 최종 콜백을 전달한다.
 */
class DeviceInfoRecheckListener implements NetworkUtility.ObjectListener {
    public final FPDeviceRegistration registration;
    public final String appKey;
    public final String secretKey;
    public final String token;
    /**
     * Push state that checkRegistration reads before the lookup; it is unboxed when the rerun
     * completes.
     */
    public final Boolean pushEnabled;
    public final NetworkUtility.ObjectListener listener;

    public DeviceInfoRecheckListener(FPDeviceRegistration registration, String appKey, String secretKey, String token, Boolean pushEnabled, NetworkUtility.ObjectListener listener) {
        this.registration = registration;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.token = token;
        this.pushEnabled = pushEnabled;
        this.listener = listener;
    }

    @Override
    public void onComplete(String code, String message, JSONObject object) {
        registration.checkRegistration(appKey, secretKey, token, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject object) throws JSONException {
                // Only a rerun that completes restores the off state; a rerun error leaves push as
                // it is.
                if (!pushEnabled) {
                    BelnoVexManager.getInstance(registration.context).setPushEnable(false, null);
                }

                if (listener != null) {
                    // The result object is dropped, so the caller sees only the code and message.
                    listener.onComplete(code, message, null);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    @Override
    public void onError(String code, String message) {
        if ("404".equals(code)) {
            FPUtility.getUtility(registration.context).removeToken(appKey);
            FPUtility.getUtility(registration.context).clearStoredData();
            FPUtility.getUtility(registration.context).clearRegisteredData();
            FPUtility.getUtility(registration.context).clearAll();
        }

        // Any other lookup error also reruns the check, so a failed lookup does not stop
        // registration.
        registration.checkRegistration(appKey, secretKey, token, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject object) throws JSONException {
                if (!pushEnabled) {
                    BelnoVexManager.getInstance(registration.context).setPushEnable(false, null);
                }

                if (listener != null) {
                    listener.onComplete(code, message, null);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
