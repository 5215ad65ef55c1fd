/*
 * Mutable holder pairing an HttpSimpleResponse with the JSONObject parsed from its body; both
 * fields start null and are set separately, so either may still be null when read.
 */
package com.vellaro.library.net;

import org.json.JSONObject;

/**
 * An HTTP response with its body parsed as JSON.
 */
public final class JsonResult {
    private HttpSimpleResponse _httpResponse;

    private JSONObject _jsonObject;

    public HttpSimpleResponse getHttpResponse() {
        return _httpResponse;
    }

    public void setHttpResponse(final HttpSimpleResponse httpResponse) {
        _httpResponse = httpResponse;
    }

    public JSONObject getJsonObject() {
        return _jsonObject;
    }

    public void setJsonObject(final JSONObject jsonObject) {
        _jsonObject = jsonObject;
    }
}
