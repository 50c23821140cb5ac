package api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the splash client: kind 2 is added as an application interceptor, kind 1 as a
 * network interceptor. Both pass the request on unchanged.
 */
public final class ApiInterceptor implements Interceptor {
    /**
     * kind only records where the interceptor was added; intercept never reads it.
     */
    public final int kind;

    public ApiInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
