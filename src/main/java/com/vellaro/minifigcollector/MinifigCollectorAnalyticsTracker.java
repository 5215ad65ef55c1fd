package com.vellaro.minifigcollector;

import android.content.Context;

import com.vellaro.library.analytics.GoogleAnalyticsTrackerBase;
import com.dalnonex.mpulse.android.MPulse;
import com.dalnonex.mpulse.android.beacons.MPApiNetworkRequestBeacon;
import com.dalnonex.mpulse.core.MPLog;
import com.dalnonex.mpulse.core.beacons.MPBeacon;
import com.dalnonex.mpulse.core.filter.MPFilter;
import com.dalnonex.mpulse.core.filter.MPFilterResult;

import java.util.regex.Pattern;

/**
 * Minifig Collector Analytics
 */
public class MinifigCollectorAnalyticsTracker extends GoogleAnalyticsTrackerBase implements IMinifigCollectorAnalyticsTracker {
    /**
     * mPulse API Key
     */
    private static final String MPULSE_API_KEY = "YOUR_MPULSE_API_KEY";

    /**
     * In hand metric
     */
    public static final int METRIC_IN_HAND = 2;

    /**
     * Have metric
     */
    public static final int METRIC_HAVE = 1;

    /**
     * If ads are enabled dimension
     */
    public static final int DIMENSION_ADS = 1;

    /**
     * Amazon ads URL regex
     */
    Pattern amazonRegex = Pattern.compile(".*amazon-ads.*");

    /**
     * Google Analytics URL regex
     */
    Pattern googleRegex = Pattern.compile(".*google-analytics.*");

    /**
     * BrickSet URL regex
     */
    Pattern brickSetRegex = Pattern.compile(".*brickset\\.com.*");

    @Override
    public final void initInternal(Context applicationContext) {
        // initialize mPulse
        try {
            MPLog.setDebug(true);

            // initialize mPulse
            MPulse.initializeWithAPIKey(MPULSE_API_KEY, applicationContext);

            // Any exception from mPulse setup is printed and swallowed, so the dimension and
            // metrics below are still set.
            configureMPulseNetworkFiltering();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setup initial custom dimensions and metrics
        boolean adsEnabled = ServiceLocator.prefs().getAdsEnabled();
        // The ads dimension is sent as the strings "True" or "False".
        setCustomDimension(DIMENSION_ADS, adsEnabled ? "True" : "False");
        setCustomMetric(METRIC_HAVE, ServiceLocator.db().getMinifigHavesCount());
        setCustomMetric(METRIC_IN_HAND, ServiceLocator.db().getMinifigInHandsCount());
    }

    public final void configureMPulseNetworkFiltering() {
        /*
         * Create a filter for Amazon ads, Google Analytics, and BrickSet network requests
         */
        MPFilter filter = new MPFilter() {
            @Override
            public MPFilterResult match(MPBeacon beacon) {
                // create the default match result
                MPFilterResult result = new MPFilterResult();
                // This unmatched result is returned for non-network beacons, a null URL, or a URL
                // matching none of the patterns.
                result.setMatched(false);

                // make sure this is a network request beacon
                if (beacon == null || !(beacon instanceof MPApiNetworkRequestBeacon)) {
                    return result;
                }

                MPApiNetworkRequestBeacon networkBeacon = (MPApiNetworkRequestBeacon) beacon;
                String url = networkBeacon.getUrl();

                if (url == null) {
                    return result;
                }

                // check all of the regular expressions
                if (amazonRegex.matcher(url).matches()) {
                    // Each pattern is wrapped in .* and used with matches(), so the text may
                    // appear anywhere in the URL. Checks run in order and the first hit wins, so a
                    // URL containing both amazon-ads and google-analytics is grouped as
                    // amazon-ads.
                    result.setViewGroup("amazon-ads");
                } else if (googleRegex.matcher(url).matches()) {
                    result.setViewGroup("google-analytics");
                } else if (brickSetRegex.matcher(url).matches()) {
                    result.setViewGroup("brickset-api");
                } else {
                    // not a network request we're filtering
                    return result;
                }

                return result;
            }
        };

        // start tracking network requests
        MPulse.sharedInstance().enableNetworkMonitoring();

        // register the filter as a blacklist filter
        MPulse.sharedInstance().getFilterManager().addBlackListFilter("MFCFilter", filter);
    }

    /**
     * Tracks a ScreenView
     * @param name Screen name
     * @param startTimeMs Start time
     */
    @Override
    public final void trackScreenStartup(String name, long startTimeMs) {
        long endTimeMs = System.currentTimeMillis();

        // Elapsed time is measured up to this call, for example a start of 1000 and an end of 1250
        // gives 250 ms.
        long elapsed = endTimeMs - startTimeMs;

        // Only the mPulse calls are gated on the analytics preference here.
        if (ServiceLocator.prefs().getAnalyticsEnabled()) {
            MPulse.sharedInstance().setViewGroup(name);
            // Activities share the timer name "Activity", while fragments use their own name as
            // the timer.
            MPulse.sharedInstance().sendTimer("Activity", elapsed);
        }

        // Only activities record a screen view; fragments record timing alone.
        trackScreenView(name);

        trackUserTiming("Activity", elapsed, "onCreate", name);
    }

    /**
     * Tracks a Fragment
     * @param name Fragment name
     * @param startTimeMs Start time
     */
    @Override
    public final void trackFragmentStartup(String name, long startTimeMs) {
        long endTimeMs = System.currentTimeMillis();

        long elapsed = endTimeMs - startTimeMs;

        if (ServiceLocator.prefs().getAnalyticsEnabled()) {
            MPulse.sharedInstance().setViewGroup(name);
            MPulse.sharedInstance().sendTimer(name, elapsed);
        }

        trackUserTiming("Fragment", elapsed, "onCreateView", name);
    }

    /**
     * Tracks an exception
     * @param type Exception type
     * @param message Message
     */
    @Override
    public final void trackException(String type, String message) {
        trackEvent("Errors", type, message, 1);
    }

    /**
     * Tracks an action
     * @param name Action name
     */
    @Override
    public final void trackAction(String name) {
        ServiceLocator.prefs().getAnalyticsEnabled();
    }
}
