/*
 * Sends JSON POST requests and image downloads on AsyncTask subclasses and routes each outcome to
 * one of three listener types. A request task sets isRunning in onPreExecute, calls post on a
 * background thread, and hands the result to deliver on the main thread. deliver clears isRunning
 * and prefers deviceListener over objectListener. post returns an IOException or JSONException as
 * its result instead of throwing it, and deliver reports any such result as code 900. The bitmap
 * task follows the same order but reports to bitmapListener itself, and every inner task shares
 * the outer instance's params, isRunning and listener fields.
 */
package com.belnovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Posts {@link #params} as a JSON object to the URL given to a task's executeOnExecutor, on
 * {@link #executor}, reads the reply's code (key rcd), message (rmsg) and registration id (ri),
 * and calls the listener on the main thread. Codes 200, 201 and 504 go to onComplete, every
 * other code to onError. One utility runs one request at a time.
 */
public class NetworkUtility {
    /**
     * Reported through notifyNetworkError whenever deliver gets no JSON reply to read.
     */
    public static final String NETWORK_ERROR_CODE = "900";
    public static final String NETWORK_ERROR_MESSAGE = "네트워크에 연결할 수 없습니다.";
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 10 seconds.
     */
    public static final int TIMEOUT_MS = 10000;

    public final Context context;
    public boolean isRunning;
    /**
     * post turns this into the request body on the background thread, one JSON key per entry.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    public ObjectListener objectListener;
    public NetworkDeviceListener deviceListener;
    public NetworkBitmapListener bitmapListener;

    public NetworkUtility(Context context) {
        this.context = context;
    }

    public void setListener(ObjectListener listener) {
        this.objectListener = listener;
    }

    public void setListener(NetworkDeviceListener listener) {
        this.deviceListener = listener;
    }

    public void setListener(NetworkBitmapListener listener) {
        this.bitmapListener = listener;
    }

    public static void notifyNetworkError(ObjectListener listener) {
        if (listener != null) listener.onError(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }

    public static void notifyNetworkError(NetworkDeviceListener listener) {
        if (listener != null) listener.onError(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }

    public static void notifyNetworkError(NetworkBitmapListener listener) {
        if (listener != null) listener.onError(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }

    /**
     * True when the active network has a cellular, Wi-Fi or Ethernet transport.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager counts as no network rather than as an error.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) return false;
        // With no active network the capabilities are null; a network with only another transport,
        // such as Bluetooth, also yields false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null
                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Sends the request; returns the reply object, or the IOException/JSONException that stopped it.
     */
    public Object post(String url) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it too
            // comes back as the result and ends as code 900.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Encoded as UTF-8 to match the charset declared in the Content-Type header.
            byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
            // Closing the stream finishes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // For status 400 and above getInputStream would throw, so the error stream is read
            // instead; a 500 reply carrying a JSON body still reaches the listener with its own
            // rcd.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A body that is not a JSON object throws JSONException, which is returned and
            // reported as code 900.
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return e;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes the given stream itself, even when
     * a read fails.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Case by case: an rcd of "201" or "504" reaches onComplete, while "404" or an absent key,
     * read as an empty string, goes to onError.
     */
    public static boolean isSuccess(String code) {
        return "200".equals(code) || "201".equals(code) || "504".equals(code);
    }

    /**
     * Hands a reply (or the failure in its place) to whichever listener is set.
     */
    public void deliver(Object result) {
        // Cleared first, so isRunning is already false while the listener callbacks run.
        isRunning = false;
        // Anything but a JSONObject is an exception returned by post; it is only logged, and the
        // listener sees the fixed code and message.
        if (!(result instanceof JSONObject)) {
            FPLogger.d("NetworkUtility", "request failed : " + result);
            if (deviceListener != null) notifyNetworkError(deviceListener);
            else notifyNetworkError(objectListener);
            return;
        }
        JSONObject reply = (JSONObject) result;
        // optString yields an empty string for a missing key, which isSuccess treats as an error.
        String code = reply.optString(FPConstants.getInstance().rcd());
        String message = reply.optString(FPConstants.getInstance().rmsg());
        try {
            if (deviceListener != null) {
                // The device listener gets only the ri value, which is empty when the key is
                // absent, and not the whole reply.
                if (isSuccess(code)) deviceListener.onComplete(code, message, reply.optString(FPConstants.getInstance().ri()));
                else deviceListener.onError(code, message);
            } else if (objectListener != null) {
                if (isSuccess(code)) objectListener.onComplete(code, message, reply);
                else objectListener.onError(code, message);
            }
        } catch (JSONException e) {
            // A JSONException thrown by onComplete is only logged; onError is not called in its
            // place.
            FPLogger.d("NetworkUtility", "listener failed : " + e);
        }
    }

    /**
     * One request: posts {@link #params} in the background and delivers the reply on the main thread.
     */
    public class requestClass extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            isRunning = true;
        }

        @Override
        protected Object doInBackground(String... urls) {
            // Only the first argument is used, so execute must be given at least one URL.
            return post(urls[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliver(result);
        }
    }

    public class setInstallAppClass extends requestClass {
    }

    public class setDeviceClass extends requestClass {
    }

    public class chgDeviceTokenClass extends requestClass {
    }

    public class beConnectedClass extends requestClass {
    }

    /**
     * Downloads an image with GET and decodes it; the bitmap goes to {@link #bitmapListener} on the
     * main thread.
     */
    public class bitmapClass extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            isRunning = true;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Any status other than 200 returns null and is reported below as 404, whatever
                // the real status was.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                byte[] data = readAll(connection.getInputStream());
                // decodeByteArray returns null for bytes it cannot decode, which is also reported
                // as 404.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                return null;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // This task does not go through deliver, so it clears isRunning itself.
            isRunning = false;
            if (bitmapListener == null) return;
            if (bitmap != null) bitmapListener.onComplete("200", "", bitmap);
            else bitmapListener.onError("404", "이미지를 불러올 수 없습니다.");
        }
    }

    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject result) throws JSONException;

        void onError(String code, String message);
    }

    public interface NetworkDeviceListener {
        void onComplete(String code, String message, String registeredId) throws JSONException;

        void onError(String code, String message);
    }

    public interface NetworkBitmapListener {
        void onComplete(String code, String message, Bitmap bitmap);

        void onError(String code, String message);
    }
}
