/*
 * Registers the device for push with the server, or updates or reconfirms an existing
 * registration. checkRegistration validates the keys and token, gathers the current device values
 * and compares them with those stored in preferences. It then takes one of four paths: a
 * device-info recheck when the last check is over 180 days old, a connection notice when nothing
 * changed, a token change, or a new registration. Each request is a parameter map handed to a
 * fresh NetworkUtility on its executor. The listener classes handle the responses, store the new
 * values and call back into installApp, registerDevice, changeDeviceToken or checkRegistration on
 * this instance, sharing retryCount with it.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;


import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 디바이스 등록/갱신 및 앱 설치 처리 클래스. 푸시 토큰, App Key, Secret Key 등을 서버에 등록하고
 * 토큰이나 디바이스 정보가 변경되었을 경우 갱신한다.
 * <p>
 * 핵심 로직은 {@link #checkRegistration(String, String, String, NetworkUtility.ObjectListener)} 메소드로,
 * 저장된 데이터와 현재 디바이스 정보를 비교하여 신규 등록, 토큰 변경, 연결 알림 중 적절한 API 호출을 결정한다.
 */
public class FPDeviceRegistration {

    /**
     * Only TokenChangeListener changes this, raising it on 5301 errors while it is below 3;
     * nothing in this class resets it, so the limit counts over all token changes made through one
     * instance.
     */
    public int retryCount = 1;
    /**
     * Used for FPUtility and NetworkUtility and read by the listeners; package and preference
     * lookups use FPUtility.appContext instead.
     */
    public final Context context;

    public FPDeviceRegistration(Context context) {
        this.context = context;
    }

    /**
     * 앱 설치 이벤트를 서버에 전송한다.
     *
     * @param appKey      앱 키
     * @param secretKey   시크릿 키
     * @param versionCode 버전 코드
     */
    public static void installApp(FPDeviceRegistration registration, String appKey, String secretKey, int versionCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FPConstants.getInstance().pak(), appKey);
        params.put(FPConstants.getInstance().psk(), secretKey);
        // Every request here sends the literal "A" under pdt.
        params.put(FPConstants.getInstance().pdt(), "A");
        params.put(FPConstants.getInstance().pdc(), versionCode);

        NetworkUtility utility = new NetworkUtility(registration.context);
        String url = FPConstants.getInstance().sia();
        InstallAppListener installListener = new InstallAppListener();
        // With no network nothing is sent and notifyNetworkError is given the listener, so the
        // callback path still runs.
        if (NetworkUtility.isNetworkAvailable(utility.context)) {
            if (!utility.isRunning) {
                utility.params = params;
                utility.setListener(installListener);
                // The request runs as an inner task of this NetworkUtility on its executor, with
                // the url as its only argument; the response arrives on installListener, which
                // only logs it.
                utility.new setInstallAppClass().executeOnExecutor(utility.executor, url);
            }
        } else {
            NetworkUtility.notifyNetworkError(installListener);
        }
    }

    /**
     * 디바이스를 신규 등록한다.
     *
     * @param appKey         앱 키
     * @param secretKey      시크릿 키
     * @param token          푸시 토큰
     * @param appVersionCode 앱 패키지 버전 코드
     * @param deviceId       디바이스 ID
     * @param osVersion      OS 버전
     * @param timezone       타임존 오프셋 (분)
     * @param versionCode    버전 코드
     * @param sdkVersion     SDK 버전
     * @param listener       콜백 리스너
     */
    public final void registerDevice(
        String appKey,
        String secretKey,
        String token,
        int appVersionCode,
        String deviceId,
        String osVersion,
        int timezone,
        int versionCode,
        String sdkVersion,
        NetworkUtility.ObjectListener listener
    ) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FPConstants.getInstance().pak(), appKey);
        params.put(FPConstants.getInstance().psk(), secretKey);
        // Unlike changeDeviceToken, no pti entry is sent here; the token travels under pd.
        params.put(FPConstants.getInstance().pd(), token);
        params.put(FPConstants.getInstance().pdt(), "A");
        params.put(FPConstants.getInstance().pav(), deviceId);
        params.put(FPConstants.getInstance().paiv(), appVersionCode);
        params.put(FPConstants.getInstance().pov(), osVersion);
        params.put(FPConstants.getInstance().psv(), sdkVersion);
        params.put(FPConstants.getInstance().ptz(), timezone);
        params.put(FPConstants.getInstance().pdc(), versionCode);

        NetworkUtility utility = new NetworkUtility(context);
        String url = FPConstants.getInstance().sd();
        // The listener gets every sent value so that on success it can store them as the baseline
        // that checkRegistration compares with.
        DeviceRegisterListener deviceListener = new DeviceRegisterListener(
            timezone, versionCode, appVersionCode, this, listener, token, appKey, sdkVersion, deviceId, osVersion, secretKey);
        if (NetworkUtility.isNetworkAvailable(utility.context)) {
            if (!utility.isRunning) {
                utility.params = params;
                utility.setListener(deviceListener);
                utility.new setDeviceClass().executeOnExecutor(utility.executor, url);
            }
        } else {
            NetworkUtility.notifyNetworkError(deviceListener);
        }
    }

    /**
     * 디바이스 토큰 변경을 서버에 전달한다.
     *
     * @param appKey         앱 키
     * @param secretKey      시크릿 키
     * @param token          푸시 토큰
     * @param appVersionCode 앱 패키지 버전 코드
     * @param deviceId       디바이스 ID
     * @param osVersion      OS 버전
     * @param timezone       타임존 오프셋 (분)
     * @param versionCode    버전 코드
     * @param sdkVersion     SDK 버전
     * @param needInstall    앱 설치 API 호출 필요 여부
     * @param listener       콜백 리스너
     */
    public final void changeDeviceToken(
        String appKey,
        String secretKey,
        String token,
        int appVersionCode,
        String deviceId,
        String osVersion,
        int timezone,
        int versionCode,
        String sdkVersion,
        boolean needInstall,
        NetworkUtility.ObjectListener listener
    ) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FPConstants.getInstance().pak(), appKey);
        params.put(FPConstants.getInstance().psk(), secretKey);
        // Both the value getPushToken returns for this app key and the new token are sent.
        params.put(FPConstants.getInstance().pti(), FPUtility.getUtility(context).getPushToken(appKey));
        params.put(FPConstants.getInstance().pd(), token);
        params.put(FPConstants.getInstance().pdt(), "A");
        params.put(FPConstants.getInstance().pav(), deviceId);
        params.put(FPConstants.getInstance().paiv(), appVersionCode);
        params.put(FPConstants.getInstance().pov(), osVersion);
        params.put(FPConstants.getInstance().psv(), sdkVersion);
        params.put(FPConstants.getInstance().ptz(), timezone);
        params.put(FPConstants.getInstance().pdc(), versionCode);

        // needInstall is true only on checkRegistration's final branch; the extra pa entry goes
        // with it, and TokenChangeListener then also sends the install event.
        if (needInstall) {
            params.put(FPConstants.getInstance().pa(), "A");
        }

        NetworkUtility utility = new NetworkUtility(context);
        String url = FPConstants.getInstance().cdt();
        // needInstall and all values go to the listener so that a 5301 retry can repeat this exact
        // request.
        TokenChangeListener tokenListener = new TokenChangeListener(
            appVersionCode, timezone, versionCode, this, listener, appKey, secretKey, token, deviceId, osVersion, sdkVersion, needInstall);
        if (NetworkUtility.isNetworkAvailable(utility.context)) {
            if (!utility.isRunning) {
                utility.params = params;
                utility.setListener(tokenListener);
                utility.new chgDeviceTokenClass().executeOnExecutor(utility.executor, url);
            }
        } else {
            NetworkUtility.notifyNetworkError(tokenListener);
        }
    }

    /**
     * 디바이스 등록 상태를 확인하고, 필요한 경우 등록/갱신을 수행한다.
     * <p>
     * 다음 상황을 구분한다:
     * <ol>
     *   <li>마지막 확인 후 180일이 지난 경우 디바이스 정보를 조회한 뒤 다시 확인</li>
     *   <li>토큰과 앱 키가 저장된 값과 같고 디바이스 정보도 같으면 연결 알림만 전송</li>
     *   <li>그 외에는 토큰 변경 또는 신규 등록</li>
     * </ol>
     *
     * @param aKey           앱 키
     * @param secretKey      시크릿 키
     * @param token          푸시 토큰
     * @param dialogListener 콜백 리스너
     */
    public final void checkRegistration(String aKey, String secretKey, String token, NetworkUtility.ObjectListener dialogListener) {
        // Token, app key and secret key are checked in that order, each with its own code (901,
        // 904, 903); a false result ends the method before any request is sent.
        if (!FPUtility.getUtility(context).validate(token, "901", "Token 값이 없습니다.", dialogListener))
            return;

        if (!FPUtility.getUtility(context).validate(aKey, "904", "AppKey 값이 없습니다.", dialogListener))
            return;

        if (!FPUtility.getUtility(context).validate(secretKey, "903", "SecretKey 값이 없습니다.", dialogListener))
            return;

        final String deviceId = FPUtility.getUtility(context).getDeviceId();

        PackageManager packageManager = FPUtility.appContext.getPackageManager();
        int appVersionCode;
        try {
            // The package's versionCode; it is -1 if the package is not found, which differs from
            // a stored positive value and leads to a token change.
            appVersionCode = packageManager.getPackageInfo(FPUtility.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersionCode = -1;
        }

        // API level as a decimal string, for example "33".
        final String osVersion = String.valueOf(Build.VERSION.SDK_INT);

        // 현재 타임존의 UTC 오프셋 (분)
        TimeZone zone = TimeZone.getDefault();
        // getOffset includes daylight saving at the current instant; dividing milliseconds by
        // 60000 gives minutes, for example UTC+9 gives 32400000 / 60000 = 540.
        final int timezone = zone.getOffset(Calendar.getInstance(zone).getTimeInMillis()) / 60000;

        final int versionCode = FPUtility.getUtility(context).getVersionCode();
        // Compared as a string with the stored fpv value, so changing this literal makes the next
        // check with a matching token and app key take the token-change path once a stored value
        // exists.
        final String sdkVersion = "3706";

        FPPreferences prefs = FPPreferences.initialize(FPUtility.appContext);
        final String lastCheckKey = FPConstants.getInstance().cd();
        // Read from secure preferences if the key is there, otherwise from default preferences;
        // the result is 0 when neither has it, which skips the age test.
        long lastCheckTime = (FPPreferences.securePreferences.contains(lastCheckKey)
            ? FPPreferences.securePreferences
            : FPPreferences.defaultPreferences).getLong(lastCheckKey, 0L);
        boolean isOldCache = false;

        if (lastCheckTime != 0) {
            long currentTime = System.currentTimeMillis();
            // abs also counts a clock set back; toDays truncates, so 180 days and 23 hours gives
            // 180, which is not over the limit, and the recheck needs 181 full days.
            long timeDiff = Math.abs(currentTime - lastCheckTime);
            long diffInDays = TimeUnit.MILLISECONDS.toDays(timeDiff);
            isOldCache = diffInDays > 180;  // 180일 넘으면 true
        }

        // 마지막 확인 후 180일이 지났으면 디바이스 정보를 조회한 뒤 다시 확인한다
        if (isOldCache) {
            // Captured before the lookup because DeviceInfoRecheckListener reruns this method and
            // switches push off again afterwards if it was off.
            final Boolean pushAgreed = FPUtility.getUtility(context).getPushEnabled();

            BelnoVexManager.getInstance(context).getDeviceInfo(
                new DeviceInfoRecheckListener(this, aKey, secretKey, token, pushAgreed, dialogListener));

            // The rerun from DeviceInfoRecheckListener does the actual work, so nothing else
            // happens on this call.
            return;
        }

        // When the token and app key match the stored ones, the other device values are compared
        // to choose between a connection notice and a token change.
        if (token.equals(FPUtility.getUtility(context).getStoredToken()) &&
            aKey.equals(FPUtility.getUtility(context).getStoredAppKey()))
        {
            boolean sameValues;

            String timezoneKey = FPConstants.getInstance().tz();
            String defaultTimezoneKey = FPConstants.getInstance().dtz();

            String versionCodeKey = FPConstants.getInstance().cc();
            String defaultVersionCodeKey = FPConstants.getInstance().dcc();

            String sdkVersionKey = FPConstants.getInstance().fpv();
            String defaultSdkVersionKey = FPConstants.getInstance().dfpv();

            String deviceIdKey = FPConstants.getInstance().avn();
            String defaultDeviceIdKey = FPConstants.getInstance().davn();

            String appVersionCodeKey = FPConstants.getInstance().avc();
            String defaultAppVersionCodeKey = FPConstants.getInstance().davc();

            String osVersionKey = FPConstants.getInstance().sv();
            String defaultOsVersionKey = FPConstants.getInstance().dsv();

            // 저장된 값이 있으면 현재 값과 비교하고, 하나라도 다르면 토큰 변경을 요청한다
            if ((prefs.contains(timezoneKey) || prefs.contains(defaultTimezoneKey)) &&
                timezone != prefs.getInt(prefs.contains(timezoneKey) ? timezoneKey : defaultTimezoneKey)) {
                sameValues = false;
            } else if ((prefs.contains(versionCodeKey) || prefs.contains(defaultVersionCodeKey)) &&
                       versionCode != prefs.getInt(prefs.contains(versionCodeKey) ? versionCodeKey : defaultVersionCodeKey)) {
                sameValues = false;
            } else if ((prefs.contains(sdkVersionKey) || prefs.contains(defaultSdkVersionKey)) &&
                       !sdkVersion.equals(prefs.getString(prefs.contains(sdkVersionKey) ? sdkVersionKey : defaultSdkVersionKey))) {
                sameValues = false;
            } else if ((prefs.contains(deviceIdKey) || prefs.contains(defaultDeviceIdKey)) &&
                       !deviceId.equals(prefs.getString(prefs.contains(deviceIdKey) ? deviceIdKey : defaultDeviceIdKey))) {
                sameValues = false;
            } else if ((prefs.contains(appVersionCodeKey) || prefs.contains(defaultAppVersionCodeKey)) &&
                       appVersionCode != prefs.getInt(prefs.contains(appVersionCodeKey) ? appVersionCodeKey : defaultAppVersionCodeKey)) {
                sameValues = false;
            } else if ((prefs.contains(osVersionKey) || prefs.contains(defaultOsVersionKey)) &&
                       !osVersion.equals(prefs.getString(prefs.contains(osVersionKey) ? osVersionKey : defaultOsVersionKey))) {
                sameValues = false;
            } else {
                sameValues = true;
            }

            if (!sameValues) {
                changeDeviceToken(aKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, false, dialogListener);
                return;
            }

            // Nothing changed, so the stored device id is saved again with this app key and token.
            FPUtility.getUtility(context).saveRegistration(aKey, FPUtility.getUtility(context).getStoredDeviceId(), token);

            // The caller hears 504 through onError before the connection notice is sent, and never
            // hears how that notice ends, since ConnectedListener ignores its response.
            if (dialogListener != null)
                dialogListener.onError("504", "이미 등록된 토큰입니다.");

            // The notice carries only the keys, the stored push token and the version code, not
            // the new token or the device values.
            HashMap<String, Object> params = new HashMap<>();
            params.put(FPConstants.getInstance().pak(), aKey);
            params.put(FPConstants.getInstance().psk(), secretKey);
            params.put(FPConstants.getInstance().pti(), FPUtility.getUtility(context).getPushToken(aKey));
            params.put(FPConstants.getInstance().pdt(), "A");
            params.put(FPConstants.getInstance().pdc(), versionCode);

            NetworkUtility utility = new NetworkUtility(context);
            String url = FPConstants.getInstance().bc();
            ConnectedListener connectedListener = new ConnectedListener();
            if (NetworkUtility.isNetworkAvailable(utility.context)) {
                if (!utility.isRunning) {
                    utility.params = params;
                    utility.setListener(connectedListener);
                    utility.new beConnectedClass().executeOnExecutor(utility.executor, url);
                }
                return;
            }
            // Reached only without a network; ConnectedListener ignores this error too.
            NetworkUtility.notifyNetworkError(connectedListener);
        } else {
            // A stored id under ti or dti marks a device that was registered before.
            boolean hasStoredId = prefs.contains(FPConstants.getInstance().ti()) ||
                                  prefs.contains(FPConstants.getInstance().dti());

            // 같은 앱 키로 토큰만 바뀐 경우
            if (hasStoredId && aKey.equals(FPUtility.getUtility(context).getStoredAppKey()) &&
                !token.equals(FPUtility.getUtility(context).getStoredToken())) {
                // Same app key with a stored id and only the token changed: a token change without
                // install.
                changeDeviceToken(aKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, false, dialogListener);
                return;
            }

            String packageName = FPUtility.appContext.getPackageName();
            // A null package name becomes the literal "null" so that the comparison below can call
            // equals on it.
            String packageNameCheck = packageName == null ? "null" : packageName;

            // If the values getValue returns for the xpkg and xak keys do not match the current
            // package name and app key, the device is registered anew; otherwise a token change is
            // sent with needInstall set, which adds the install event.
            if (!packageNameCheck.equals(FPUtility.getUtility(context).getValue(2, aKey, FPConstants.getInstance().xpkg())) ||
                !aKey.equals(FPUtility.getUtility(context).getValue(3, aKey, FPConstants.getInstance().xak()))) {
                FPLogger.d("regDevice", "Reg Device");
                registerDevice(aKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, dialogListener);
            } else {
                FPLogger.d("regDevice", "Change Value");
                changeDeviceToken(aKey, secretKey, token, appVersionCode, deviceId, osVersion, timezone, versionCode, sdkVersion, true, dialogListener);
            }
        }
    }
}
