/*
 * Answers the app's HTTP requests from in-memory maps once install() has made it the fetcher.
 * addUser registers a password, a user hash and an empty collection; login trades a matching
 * password for that hash; the two collection calls look the user up by hash before reading or
 * writing minifig quantities. The hash is a SHA-256 of the username alone, so a user gets the same
 * hash in every instance. A quantity of zero or less removes the entry, and params that fail to
 * parse get a 400.
 */
package bricksetstub;

import android.net.Uri;

import com.vellaro.library.net.HttpSimpleResponse;
import com.vellaro.library.net.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Brickset web service (api/v3.asmx), which can't be reached here. Installed as
 * the HTTP fetcher, it answers the three methods that the app calls - login,
 * getMinifigCollection and setMinifigCollection - from users and collections kept in memory.
 */
public final class BricksetService implements HttpUtils.HttpFetcher {
    /** username to password */
    private final Map<String, String> _passwords = new HashMap<>();

    /** user hash to username */
    private final Map<String, String> _hashes = new HashMap<>();

    /** username to (minifig number to quantity owned) */
    private final Map<String, Map<String, Integer>> _collections = new HashMap<>();

    /** Adds a user with an empty collection. */
    public BricksetService addUser(final String username, final String password) {
        _passwords.put(username, password);
        _hashes.put(hash(username), username);
        _collections.put(username, new TreeMap<String, Integer>());
        return this;
    }

    /** @return the user's collection: minifig number to quantity owned. */
    public Map<String, Integer> collection(final String username) {
        return _collections.get(username);
    }

    /** Makes this service answer the app's HTTP requests. */
    public BricksetService install() {
        HttpUtils.setHttpFetcher(this);
        return this;
    }

    @Override
    public HttpSimpleResponse fetch(final String url) {
        final Uri uri = Uri.parse(url);
        if (!"brickset.com".equals(uri.getHost()) || !uri.getPath().startsWith("/api/v3.asmx/")) {
            return new HttpSimpleResponse(404, "Not found");
        }
        if (isEmpty(uri.getQueryParameter("apiKey"))) {
            return error(403, "Invalid API key.");
        }

        try {
            switch (uri.getLastPathSegment()) {
                case "login":
                    return login(uri.getQueryParameter("username"), uri.getQueryParameter("password"));
                case "getMinifigCollection":
                    return getMinifigCollection(uri);
                case "setMinifigCollection":
                    return setMinifigCollection(uri);
                default:
                    return new HttpSimpleResponse(404, "Unknown method");
            }
        } catch (final JSONException | NumberFormatException e) {
            return error(400, "Invalid parameters: " + e.getMessage());
        }
    }

    private HttpSimpleResponse login(final String username, final String password)
            throws JSONException {
        if (isEmpty(username) || isEmpty(password) || !password.equals(_passwords.get(username))) {
            return error(200, "Invalid username and/or password.");
        }
        return success(new JSONObject().put("hash", hash(username)));
    }

    private HttpSimpleResponse getMinifigCollection(final Uri uri) throws JSONException {
        final String user = _hashes.get(uri.getQueryParameter("userHash"));
        if (null == user) {
            return error(401, "Invalid user hash.");
        }
        final JSONObject params = new JSONObject(String.valueOf(uri.getQueryParameter("params")));
        final boolean ownedOnly = params.optInt("owned") == 1;

        final JSONArray minifigs = new JSONArray();
        for (final Map.Entry<String, Integer> entry : _collections.get(user).entrySet()) {
            if (!ownedOnly || entry.getValue() > 0) {
                minifigs.put(new JSONObject().put("minifigNumber", entry.getKey())
                        .put("ownedTotal", entry.getValue()));
            }
        }
        return success(new JSONObject().put("matches", minifigs.length()).put("minifigs", minifigs));
    }

    private HttpSimpleResponse setMinifigCollection(final Uri uri) throws JSONException {
        final String user = _hashes.get(uri.getQueryParameter("userHash"));
        if (null == user) {
            return error(401, "Invalid user hash.");
        }
        final String number = uri.getQueryParameter("minifigNumber");
        if (isEmpty(number)) {
            return error(400, "No minifigNumber.");
        }
        final JSONObject params = new JSONObject(String.valueOf(uri.getQueryParameter("params")));

        final int quantity = (params.optInt("own") == 1) ? params.getInt("qtyOwned") : 0;
        if (quantity > 0) {
            _collections.get(user).put(number, quantity);
        } else {
            _collections.get(user).remove(number);
        }
        return success(new JSONObject());
    }

    private static HttpSimpleResponse success(final JSONObject body) throws JSONException {
        return new HttpSimpleResponse(200, body.put("status", "success").toString());
    }

    private static HttpSimpleResponse error(final int code, final String message) {
        try {
            return new HttpSimpleResponse(code,
                    new JSONObject().put("status", "error").put("message", message).toString());
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(final String value) {
        return null == value || value.isEmpty();
    }

    /** A user hash made from the username. */
    private static String hash(final String username) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("brickset-stand-in:" + username).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
