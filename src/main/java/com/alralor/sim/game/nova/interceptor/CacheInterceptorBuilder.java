/*
 * Adds cache handling to an OkHttpClient.Builder through one interceptor that combines a request
 * step and a response step. maxAge sets a fixed lifetime that is written as the Cache-Control of
 * each network response. networkAvailability makes requests use FORCE_CACHE while it reports no
 * network. Configure with create, maxAge and networkAvailability, then call build. Build mutates
 * and returns the same builder, adds a fresh interceptor on each call, and adds nothing when
 * neither option is set.
 */
package com.alralor.sim.game.nova.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptorBuilder {
    public interface NetworkAvailability {
        boolean isAvailable();
    }

    public interface MaxAgeProvider {
        long getMaxAgeSeconds();
    }

    private OkHttpClient.Builder clientBuilder;
    private NetworkAvailability networkAvailability;

    /**
     * Set only from maxAge inside build. maxAge clears it so that the most recent value and unit
     * are the ones used.
     */
    private MaxAgeProvider maxAgeProvider;
    /**
     * maxAgeValue matters only while maxAgeUnit is non-null.
     */
    private long maxAgeValue;
    private TimeUnit maxAgeUnit;

    private CacheInterceptorBuilder(OkHttpClient.Builder builder) {
        this.clientBuilder = builder;
    }

    public static CacheInterceptorBuilder create(OkHttpClient.Builder builder) {
        return new CacheInterceptorBuilder(builder);
    }

    public CacheInterceptorBuilder maxAge(long value, TimeUnit unit) {
        maxAgeProvider = null;
        maxAgeValue = value;
        maxAgeUnit = unit;
        return this;
    }

    public CacheInterceptorBuilder networkAvailability(NetworkAvailability availability) {
        this.networkAvailability = availability;
        return this;
    }

    public OkHttpClient.Builder build() {
        if (networkAvailability != null || maxAgeUnit != null || maxAgeProvider != null) {

            if (maxAgeUnit != null) {
                // For example, maxAge(3, TimeUnit.MINUTES) becomes a FixedMaxAge that returns 180.
                maxAgeProvider = new FixedMaxAge(maxAgeValue, maxAgeUnit);
            }

            NoopResponseModifier responseModifier = maxAgeProvider == null ? new NoopResponseModifier() : new MaxAgeResponseModifier(maxAgeProvider);
            Interceptor headerInterceptor = buildInterceptor(networkAvailability == null ? new NoopRequestModifier() : new OfflineRequestModifier(networkAvailability), responseModifier);
            // The same interceptor is always a network interceptor, and also an application
            // interceptor when a NetworkAvailability is set.
            clientBuilder.addNetworkInterceptor(headerInterceptor);

            if (networkAvailability != null) {
                // As an application interceptor it runs before OkHttp's cache, which lets
                // FORCE_CACHE take effect offline. As a network interceptor it sees real server
                // responses, so the rewritten max-age is what gets cached.
                clientBuilder.addInterceptor(headerInterceptor);
            }

        }

        return clientBuilder;
    }

    /**
     * The request step runs before chain.proceed and the response step runs on whatever the chain
     * returns.
     */
    private static Interceptor buildInterceptor(final NoopRequestModifier requestModifier, final NoopResponseModifier responseModifier) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request modifiedRequest = requestModifier.modifyRequest(originalRequest);
                Response proceed = chain.proceed(modifiedRequest);
                return responseModifier.modifyResponse(proceed);
            }
        };
    }

    private static class FixedMaxAge implements MaxAgeProvider {

        private long maxAgeValue;
        private TimeUnit unit;

        private FixedMaxAge(long value, TimeUnit unit) {
            this.unit = unit;
            this.maxAgeValue = value;
        }

        @Override
        public long getMaxAgeSeconds() {
            // toSeconds truncates, so 1500 milliseconds gives 1 and anything under a second gives
            // 0.
            return unit.toSeconds(maxAgeValue);
        }
    }

    private static class NoopRequestModifier {
        public Request modifyRequest(Request originalRequest) {
            return originalRequest;
        }
    }

    private static class OfflineRequestModifier extends NoopRequestModifier {
        private NetworkAvailability networkAvailability;

        private OfflineRequestModifier(NetworkAvailability networkAvailability) {
            this.networkAvailability = networkAvailability;
        }

        @Override
        public Request modifyRequest(Request originalRequest) {

            Request.Builder builder = originalRequest.newBuilder();

            // isAvailable is checked on every request. When it returns false the request gets
            // CacheControl.FORCE_CACHE; otherwise the request is rebuilt unchanged.
            if (!networkAvailability.isAvailable()) {
                // With FORCE_CACHE, OkHttp answers from the cache or returns a 504 if nothing
                // suitable is cached.
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }

            return builder.build();
        }
    }

    private static class NoopResponseModifier {
        public Response modifyResponse(Response originalResponse) {
            return originalResponse;
        }
    }

    private static class MaxAgeResponseModifier extends NoopResponseModifier {
        private MaxAgeProvider maxAgeProvider;

        private MaxAgeResponseModifier(MaxAgeProvider maxAgeProvider) {
            this.maxAgeProvider = maxAgeProvider;
        }

        @Override
        public Response modifyResponse(Response originalResponse) {
            return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "max-age=" + maxAgeProvider.getMaxAgeSeconds())
                .build();
        }
    }

}
