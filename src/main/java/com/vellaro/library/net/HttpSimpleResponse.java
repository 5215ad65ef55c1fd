package com.vellaro.library.net;

/**
 * An HTTP response: its status code and body.
 */
public final class HttpSimpleResponse {
    /// HTTP status code, 0 when no response was received
    private final int _httpCode;

    /// Response body
    private final String _response;

    public HttpSimpleResponse(final int httpCode, final String response) {
        _httpCode = httpCode;
        _response = response;
    }

    public int getHttpCode() {
        return _httpCode;
    }

    public String getResponse() {
        return _response;
    }
}
