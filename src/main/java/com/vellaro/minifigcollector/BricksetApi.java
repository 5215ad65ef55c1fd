package com.vellaro.minifigcollector;

import android.net.Uri;

import com.vellaro.library.net.HttpSimpleResponse;
import com.vellaro.library.net.HttpUtils;
import com.vellaro.library.net.JsonResult;
import com.vellaro.minifigcollector.models.Minifig;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the BrickSet API.
 *
 * This class will handle communications with the BrickSet API.
 *
 */
public final class BricksetApi implements IBricksetApi {
    //------------------------------------------------------
    // Private Constants
    //------------------------------------------------------

    /// Webservice scheme
    private static final String BRICKSET_WEBSERVICE_SCHEME = "https";

    /// Webservice domain
    private static final String BRICKSET_WEBSERVICE_DOMAIN = "brickset.com";

    /// Webservice path
    private static final String BRICKSET_WEBSERVICE_PATH = "api/v3.asmx/";

    /// Brickset API Key.
    private static final String BRICKSET_API_KEY = "YOUR_BRICKSET_API_KEY";

    //------------------------------------------------------
    // Private Methods
    //------------------------------------------------------

    /**
     * Builds a BrickSet API URL.
     *
     * @param _method         Webservice method.
     * @param _params         Hash of params to include (can be null).
     * @param _includeUserKey Whether to include the user hash.
     *
     * @return The URL string.
     */
    private String apiUrl(final String _method,
            final HashMap<String, String> _params,
            final boolean _includeUserKey) {
        final Uri.Builder builder = new Uri.Builder();

        builder.scheme(BRICKSET_WEBSERVICE_SCHEME);
        builder.authority(BRICKSET_WEBSERVICE_DOMAIN);
        builder.path(BRICKSET_WEBSERVICE_PATH);
        // The method name becomes the last path segment after the fixed base path.
        builder.appendPath(_method);

        builder.appendQueryParameter("apiKey", BRICKSET_API_KEY);

        if (_includeUserKey) {
            final String userHash = ServiceLocator.prefs().getBrickSetUserHash();
            // An empty hash is the stored "logged out" value, so the parameter is left out instead
            // of being sent empty.
            if (userHash.compareTo("") != 0) {
                builder.appendQueryParameter("userHash", userHash);
            }
        }

        if (null != _params) {
            // Extra parameters follow HashMap iteration order, so their order in the query string
            // is not fixed.
            for (final String key : _params.keySet()) {
                builder.appendQueryParameter(key, _params.get(key));
            }
        }

        return builder.build().toString();
    }

    /**
     * Fetches a BrickSet URL.
     *
     * @param _method         Webservice method.
     * @param _params         Hash of params to include (can be null).
     * @param _includeUserKey Whether to include the user hash.
     *
     * @return HttpSimpleResponse
     */
    private HttpSimpleResponse fetch(final String _method,
            final HashMap<String, String> _params,
            final boolean _includeUserKey) {
        final String url = apiUrl(_method, _params, _includeUserKey);

        // Counted before the request, so failed and unreachable calls are included.
        ServiceLocator.tracker().trackEvent("API",
            _method,
            "",
            0);

        final MinifigCollectorTrackerTrace trace =
            ServiceLocator.tracker().trackTiming("API", _method);

        final HttpSimpleResponse res = HttpUtils.getHttpFetcher().fetch(url);

        // Stopped before the status check so the timing covers only the network call.
        trace.stop();

        // A missing response is recorded as code 0, the same value BricksetApiResult treats as a
        // connection failure.
        final int httpCode = (null != res) ? res.getHttpCode() : 0;

        // track unsuccessful (non-200) responses
        if (HttpURLConnection.HTTP_OK != httpCode) {
            ServiceLocator.tracker().trackEvent("API-Error",
                _method,
                String.valueOf(httpCode),
                0);
        }

        return res;
    }

    /**
     * Fetches a BrickSet URL.
     *
     * @param _method         Webservice method.
     * @param _params         Hash of params to include (can be null).
     * @param _includeUserKey Whether to include the user hash.
     *
     * @return Json Result from BrickSet.
     */
    private BricksetApiResult fetchResult(final String _method,
            final HashMap<String, String> _params,
            final boolean _includeUserKey) {
        final HttpSimpleResponse fetched = fetch(_method, _params, _includeUserKey);
        // A missing response is a connection failure, code 0, as fetch records it.
        final HttpSimpleResponse res = (null != fetched) ? fetched : new HttpSimpleResponse(0, "");

        final JsonResult json = new JsonResult();
        json.setHttpResponse(res);
        try {
            // An unparseable body leaves the JSON object unset; the result then has no status and
            // successful() is false.
            json.setJsonObject(new JSONObject(res.getResponse()));
        } catch (final JSONException e) {
            // ignore
        }

        if (null != json.getJsonObject()) {
            // Only an "error" status is reported; other non-success values are not tracked.
            final String status = json.getJsonObject().optString("status");
            if ("error".equals(status)) {
                ServiceLocator.tracker().trackEvent("API-Error-Message",
                    _method,
                    status,
                    0);
            }
        }

        return new BricksetApiResult(json);
    }

    //------------------------------------------------------
    // Interface Methods
    //------------------------------------------------------

    @Override
    public boolean isLoggedIn() {
        // Logged-in state depends only on a non-empty stored user hash.
        return !ServiceLocator.prefs().getBrickSetUserHash().equals("");
    }

    @Override
    public BricksetApiResult logIn(
            final String _username,
            final String _password) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", _username);
        params.put("password", _password);

        // No user hash is sent because none exists before login.
        return fetchResult("login", params, false);
    }

    @Override
    public void setLoggedIn(final String _username, final String _userhash) {
        ServiceLocator.prefs().setBrickSetUsername(_username);
        ServiceLocator.prefs().setBrickSetUserHash(_userhash);
    }

    @Override
    public void logOut() {
        // Storing null removes the keys, so the getters fall back to "" and isLoggedIn() becomes
        // false.
        ServiceLocator.prefs().setBrickSetUsername(null);
        ServiceLocator.prefs().setBrickSetUserHash(null);
    }

    @Override
    public String getUsername() {
        return ServiceLocator.prefs().getBrickSetUsername();
    }

    @Override
    public BricksetApiResult importMinifigures() {
        final HashMap<String, String> params = new HashMap<String, String>();
        // The API takes its options as a JSON string; "owned":1 limits the result to owned
        // minifigs.
        params.put("params", "{\"owned\":1}");

        return fetchResult("getMinifigCollection", params, true);
    }

    @Override
    public boolean exportMinifigures(final ArrayList<Minifig> _minifigs) {
        boolean success = true;

        // One request per minifig. The loop stops at the first failure, and earlier minifigs stay
        // exported. An empty list returns true.
        for (int i = 0; i < _minifigs.size(); i++) {
            final Minifig mf = _minifigs.get(i);

            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("minifigNumber", mf.brickLink());

            // For have() of 3 this yields {"own":1,"want":0,"qtyOwned":3}.
            final String json = "{\"own\":1,\"want\":0,\"qtyOwned\":" + mf.have() + "}";
            params.put("params", json);

            final HttpSimpleResponse res = fetch("setMinifigCollection", params, true);
            // Success is judged by HTTP 200 alone; the body's status is not checked.
            if ((null != res) && (HttpURLConnection.HTTP_OK == res.getHttpCode())) {
                success = true;
            } else {
                success = false;
                break;
            }
        }

        return success;
    }
}
