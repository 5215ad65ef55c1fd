/*
 * Fetches a URL with a GET over HttpURLConnection and wraps the status code and UTF-8 body in an
 * HttpSimpleResponse. The fetcher is held in one static field: getHttpFetcher returns it and
 * setHttpFetcher replaces it for every later caller, which is how tests swap the network out.
 */
package com.vellaro.library.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP utilities.
 */
public abstract class HttpUtils {

    /**
     * Fetches URLs.
     */
    public interface HttpFetcher {
        /**
         * GETs a URL.
         *
         * @param url URL
         * @return the status code and body; code 0 when the connection failed
         */
        HttpSimpleResponse fetch(String url);
    }

    /// Fetcher in use: real HTTP unless replaced
    private static HttpFetcher _fetcher = new HttpFetcher() {
        // Default fetcher: a failed connection or read gives code 0 and an empty body instead of
        // an exception.
        @Override
        public HttpSimpleResponse fetch(final String url) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A timeout (15 s to connect, 30 s to read) throws a SocketTimeoutException, which
                // is an IOException, so it ends as code 0.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);

                // getResponseCode sends the request and waits for the status line.
                final int code = connection.getResponseCode();
                // Status 400 and above has its body in the error stream, which can be null when
                // there is no body; hence the null check below.
                final InputStream in = (code < 400) ? connection.getInputStream()
                        : connection.getErrorStream();

                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (null != in) {
                    final byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }

                // The bytes are decoded as UTF-8 whatever charset the server declares.
                return new HttpSimpleResponse(code, body.toString("UTF-8"));
            } catch (final IOException e) {
                return new HttpSimpleResponse(0, "");
            } finally {
                if (null != connection) {
                    // Runs on success and on failure, so the connection is released either way.
                    connection.disconnect();
                }
            }
        }
    };

    public static HttpFetcher getHttpFetcher() {
        return _fetcher;
    }

    public static void setHttpFetcher(final HttpFetcher fetcher) {
        _fetcher = fetcher;
    }
}
