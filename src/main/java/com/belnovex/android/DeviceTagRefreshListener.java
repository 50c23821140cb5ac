package com.belnovex.android;

import org.json.JSONObject;

/**
 * 토큰 변경 요청 후 디바이스 정보 재조회를 위한 콜백 리스너. 디바이스 정보 조회가 성공하면 디바이스 태그를 다시
 * 조회한다.
 */
class DeviceTagRefreshListener implements NetworkUtility.ObjectListener {
    public final FPDeviceRegistration registration;

    public DeviceTagRefreshListener(FPDeviceRegistration registration) {
        this.registration = registration;
    }

    /**
     * 201 and 504 also arrive here as successes from NetworkUtility.deliver, yet skip the tag
     * fetch.
     */
    @Override
    public void onComplete(String code, String message, JSONObject object) {
        // Tags are fetched only on 200, and errors are ignored.
        if ("200".equals(code)) {
            // No listener is passed, so this callback sees no result of the tag fetch.
            BelnoVexManager.getInstance(registration.context).getDeviceTag(null);
        }
    }

    @Override
    public void onError(String code, String message) {
    }
}
