/*
 * Receives the app install event response and only logs its code and message on success or error,
 * so install failures never reach registration callers.
 */
package com.belnovex.android;

import org.json.JSONObject;

/**
 * 앱 설치 API 호출을 위한 콜백 리스너. 응답을 로깅만 한다.
 */
class InstallAppListener implements NetworkUtility.ObjectListener {
    public InstallAppListener() {
    }

    @Override
    public void onComplete(String code, String message, JSONObject object) {
        FPLogger.d("setInstallApp onComplete", "code : " + code + " | message : " + message);
    }

    @Override
    public void onError(String code, String message) {
        FPLogger.d("setInstallApp onError", "code : " + code + " | message : " + message);
    }
}
