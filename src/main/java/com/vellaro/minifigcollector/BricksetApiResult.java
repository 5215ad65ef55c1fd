package com.vellaro.minifigcollector;

import com.vellaro.library.net.HttpSimpleResponse;
import com.vellaro.library.net.JsonResult;

import org.json.JSONObject;

/**
 * BrickSet API Result
 *
 * This is a simple wrapper around Json results.
 */
public final class BricksetApiResult {
    //------------------------------------------------------
    // Private Members
    //------------------------------------------------------

    /// Json Result
    private final JsonResult _json;

    /// Json Object
    private final JSONObject _jsonObj;

    /// Status
    private final String _status;

    //------------------------------------------------------
    // Ctor
    //------------------------------------------------------

    /**
     * Constructor
     *
     * @param _result Json Result
     */
    public BricksetApiResult(final JsonResult _result) {
        _json = _result;

        _jsonObj = _json.getJsonObject();

        // Status is null when no JSON object was parsed.
        _status = (null != _jsonObj) ? _jsonObj.optString("status") : null;
    }

    //------------------------------------------------------
    // Methods
    //------------------------------------------------------

    /**
     * Whether the request was successful.
     *
     * @return Whether the request was successful.
     */
    public Boolean successful() {
        // Only an exact "success" counts; a null or any other status is false.
        return "success".equals(_status);
    }

    /**
     * Whether a connection fail occurred to the Brickset API
     *
     * @return Whether a connection fail occurred
     */
    public boolean hadConnectionFailure() {
        // Code 0 on an existing response means no HTTP status was received. A missing response
        // object is not reported as a connection failure.
        final HttpSimpleResponse httpResponse = (null != _json) ? _json.getHttpResponse() : null;
        return null != httpResponse
                && 0 == httpResponse.getHttpCode();
    }


    /**
     * Returns the JsonObject.
     *
     * @return JsonObject
     */
    public JSONObject getJson() {
        return _jsonObj;
    }
}
