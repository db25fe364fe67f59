/*
 * Static helpers that write named keys into any Options. Each helper only stores a value through
 * setInt or setBoolean and applies nothing itself.
 */
package com.a.a.c.options;

/**
 * 特定的HttpURLConnection键为属性值配置。
 *
 */
public class ConnectionOptions {

    public static void setChunkedMode(final Options options, final int chunkedLength) {
        options.setInt("CHUNKED_MODE", chunkedLength);
    }

    public static void setFollowRedirects(final Options options, final boolean autoRedirect) {
        options.setBoolean("OVERALL_REDIRECTS", autoRedirect);
    }

    /**
     * DefaultOptions reads this key and uses 5000 when it is unset.
     */
    public static void setConnectTimeout(final Options options, final int connectTimeout) {
        options.setInt("CONNECT_TIMEOUT", connectTimeout);
    }

    /**
     * DefaultOptions reads this key and uses 3000 when it is unset.
     */
    public static void setReadTimeout(final Options options, final int readTimeout) {
        options.setInt("READ_TIMEOUT", readTimeout);
    }

    /**
     * Stored like CHUNKED_MODE; DefaultOptions does not apply it.
     */
    public static void setBufferSize(final Options options, final int bufferSize) {
        options.setInt("BUFFER_SIZE", bufferSize);
    }

    /**
     * Like CHUNKED_MODE and BUFFER_SIZE, this key is not read by DefaultOptions.applyTo.
     */
    public static void setStaleCheckingEnabled(final Options options, final boolean staleChecking) {
        options.setBoolean("STALE_CHECKING", staleChecking);
    }
}
