package com.belnovex.android;

import org.json.JSONObject;

/**
 * 이미 등록된 디바이스의 연결 알림 요청에 쓰이는 리스너. 응답은 무시한다.
 */
class ConnectedListener implements NetworkUtility.ObjectListener {
    /**
     * The connect request's result is ignored and no state changes.
     */
    public ConnectedListener() {
    }

    /**
     * Both results are dropped, so a failed connect request is neither retried nor reported.
     */
    @Override
    public void onComplete(String code, String message, JSONObject object) {
    }

    @Override
    public void onError(String code, String message) {
    }
}
