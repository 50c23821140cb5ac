package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the site's API. The base address comes from the system property
 * gardavel.api.url, read each time the service is built. Replies are delivered on the main
 * looper, as Retrofit does on a device (off a device it would call back on OkHttp's threads).
 */
public final class ApiClient {
    public static final String DEFAULT_BASE_URL = "https://m.gardavel.com/";

    private ApiClient() {
    }

    public static ApiService getService() {
        // The property must end in "/" like the default, or Retrofit's baseUrl throws
        // IllegalArgumentException.
        String baseUrl = System.getProperty("gardavel.api.url", DEFAULT_BASE_URL);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Each call builds a new Retrofit, so a kept service stays on the address read when it was
        // built.
        return retrofit.create(ApiService.class);
    }
}
