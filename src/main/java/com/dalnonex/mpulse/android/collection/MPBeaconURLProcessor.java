package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.beacons.MPBeacon;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Reduces a beacon URL to protocol, host and a whitelisted, tokenized path and query.
 */
public class MPBeaconURLProcessor {

    private static final String LOG_TAG = "MPBeaconURLProcessor";

    private static final int MAX_QS_COMPONENTS = 30;

    /**
     * Returns null when the beacon has no URL. A malformed URL throws. Port, user info and
     * fragment never appear in the result.
     */
    public static String extractURL(MPBeacon beacon, List<String> urlPatterns) throws Exception {

        String extractedUrl = null;
        String urlPath;

        if (beacon.getUrl() != null && beacon.getUrl().length() != 0) {
            URL url = new URL(beacon.getUrl());
            urlPath = extractURLPath(url, urlPatterns);

            extractedUrl = new StringBuilder(url.getProtocol()).append("://")
                    .append(url.getHost()).append(urlPath).toString();

        }

        return extractedUrl;
    }

    /**
     * Returns a tokenized URL path only after extracting, tokenizing, and translating it.
     *
     * @param url           java.net.URL object to be extracted and translated.
     * @param urlPatterns   List of valid URL patterns to match with. Can be wildcarded.
     * @return              A tokenized URL path, or "" if the URL doesn't match any of the
     *                      url patterns whitelist items. Will have no trailing slash.
     */
    public static String extractURLPath(URL url, List<String> urlPatterns) throws Exception {

        // If an empty path was in the url, just return it empty & unchanged; no other
        // processing required.
        if (url.getPath().length() == 0) {
            return "";
        }

        // There is a URL path, let's see if we can match it with one of the url patterns.

        // If we have no HAR url restrictions set up, we can't include the path portion
        // given that it might contain PII (usernames, passwords, etc)
        if (urlPatterns == null || urlPatterns.size() == 0) {
            return "";
        }

        // Build up a list of the query string portions for easier processing & matching
        // in later steps when constructing URL.
        List<String> inQSComponents = new LinkedList<>();

        if (url.getQuery() != null && !url.getQuery().isEmpty()) {
            // Components keep their raw, still-encoded form.
            inQSComponents.addAll(Arrays.asList(url.getQuery().split("&")));
        }

        // Patterns are tried in list order, and the first one whose host and path match decides
        // the result.
        for (String pattern : urlPatterns) {

            // Convert pattern being checked to URL, so we can compare any components.
            URL patternURL;

            try {
                patternURL = new URL(pattern);
            } catch (Exception exception) {
                MPLog.debug(LOG_TAG, "URL pattern is invalid: " + pattern + " (" + exception.getMessage() + ")");
                // An unparseable pattern is skipped rather than failing the whole extraction.
                continue;
            }

            // Compare each component of the URL and build up the tokenized URL path.
            // If incoming URL doesn't match the pattern URL, extractURLPath() will
            // return null, so if we get back a non-null value, it means we have a valid
            // pattern.  In any other case, continue to the next pattern.
            StringBuilder tokenizedPath = extractURLPath(url, patternURL);

            if (tokenizedPath == null) {
                continue;
            }

            // URL & pattern matched, so proceed with processing the query string.

            // Add query string component(s), if present.
            String[] pQSComponents;

            if (patternURL.getQuery() == null) {
                pQSComponents = new String[0];
            } else {
                pQSComponents = patternURL.getQuery().split("&");
            }

            // Query parameters are copied only when the incoming URL has at most 30 components.
            // Beyond that, the path is returned without a query.
            if (pQSComponents.length > 0 && inQSComponents.size() <= MAX_QS_COMPONENTS) {

                boolean firstQSComponent = true;

                // If pattern URL contains any query parameters that are wildcarded
                // (trailing '=*'), look for that query parameter in the URL and
                // include it in the tokenized URL. If not wildcard, skip over it.
                for (String pQSComponent : pQSComponents) {

                    if (!pQSComponent.endsWith("=*")) {
                        MPLog.debug(LOG_TAG, "Invalid query string component: " + pQSComponent);
                        continue;
                    }

                    // Trim the trailing '=*' to get just the parameter name, so it can be
                    // compared with the incoming url.
                    String decodedPQSComponentName = pQSComponent.substring(0, pQSComponent.length() - 2);

                    // Scan for the parameter in the incoming url.
                    for (String inQSComponent : inQSComponents) {

                        // Only the text between the first and second '=' is kept as the value; for
                        // example, "a=b=c" yields "a=b". A bare "a" yields "a=".
                        String[] qsComponentParts = inQSComponent.split("=");
                        String qsComponentName = qsComponentParts[0];

                        // Every occurrence of a repeated parameter is appended. Output order
                        // follows the pattern's parameter order, not the incoming URL's.
                        if (urlComponentEquals(decodedPQSComponentName, qsComponentName)) {
                            tokenizedPath.append(firstQSComponent ? "?" : "&");
                            // Uses the pattern's spelling of the name, so escaped and unescaped
                            // forms report alike.
                            tokenizedPath.append(decodedPQSComponentName);
                            tokenizedPath.append("=");

                            if(qsComponentParts.length > 1) {
                                tokenizedPath.append(qsComponentParts[1]);
                            }

                            firstQSComponent = false;
                        }
                    }
                }
            } else if (pQSComponents.length > 0 && inQSComponents.size() > MAX_QS_COMPONENTS) {
                MPLog.debug(LOG_TAG, "Query string has too many components: " + url);
            }

            return tokenizedPath.toString();
        }

        // If we get here, no pattern matched the incoming URL. The path may contain
        // potentially private info, so return an empty path.
        return "";
    }

    /**
     * Returns null when host or path does not match. A pattern with an empty path matches any path
     * on its host and yields an empty builder.
     */
    private static StringBuilder extractURLPath(URL url, URL patternURL) throws Exception {

        StringBuilder tokenizedPathBuilder = new StringBuilder();

        // See if the hostnames match. If not, bail out.
        if (!patternURL.getHost().equals(url.getHost())) {
            tokenizedPathBuilder = null;
        } else  {
            // See if the paths match, and if they do, create a tokenized URL path.
            // Trim initial slash so slash is included as part of the split into components.
            // Note use of -1 to get split to not remove trailing empty strings (either '' or '/').
            if (!patternURL.getPath().isEmpty()) {

                // Assumes the path starts with '/'. For example, "/a/b/" splits into "a", "b" and
                // "".
                String[] patternPathComponents = patternURL.getPath().substring(1).split("/", -1);
                String[] urlPathComponents = url.getPath().substring(1).split("/", -1);

                // If they have different numbers of components, bail out.
                if (patternPathComponents.length != urlPathComponents.length) {
                    tokenizedPathBuilder = null;
                } else {

                    // Compare all path components; a '*' pattern component matches anything,
                    // and a final '' component (trailing slash) must be present in both.
                    for(int i = 0; i < patternPathComponents.length; i++) {

                        String patternPathComponent = patternPathComponents[i];
                        String urlPathComponent = urlPathComponents[i];

                        if (patternPathComponent.equals("*")) {

                            // Wildcard, so just append
                            tokenizedPathBuilder.append("/*");
                        } else {

                            // Standard path component, so see if it matches
                            if (!urlComponentEquals(patternPathComponent, urlPathComponent)) {
                                return null;
                            } else {
                                // Looks like a match, so append path component
                                tokenizedPathBuilder.append("/");
                                tokenizedPathBuilder.append(patternPathComponent);
                            }
                        }
                    }
                }
            }
        }

        return tokenizedPathBuilder;
    }

    /**
     * Compares 2 URL components (or query parameter names or query paramater values) to see if they
     * are equivalent.  An optimization is performed that first directly compares, but then falls
     * back to a slower decoded comparison if required. URL components containing escaped characters
     * will match escaped or unescaped version, so reporting will also tally them together.
     */
    private static boolean urlComponentEquals(String lhs, String rhs) throws Exception {

        // Optimized check: if component matches in escaped or unescaped version, can skip slower
        // full unencoded check (safe to do because encoded == decoded if they match like this),
        // since unencoding is expensive.
        if (lhs.equals(rhs)) {
            return true;
        }

        // Full slow check, so decode lhs and rhs before comparing.
        String decodedLHSParameterName = URLDecoder.decode(lhs, "UTF-8");
        String decodedRHSParameterName = URLDecoder.decode(rhs, "UTF-8");

        return decodedLHSParameterName.equals(decodedRHSParameterName);
    }
}
