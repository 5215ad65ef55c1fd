package com.vellaro.minifigcollector;

import android.app.Activity;
import android.content.Context;

import com.vellaro.library.analytics.FirebaseTrackerBase;

import java.util.regex.Pattern;

/**
 * This class manages MinifigCollectors analytics tracker
 *
 */
public class MinifigCollectorTracker extends FirebaseTrackerBase implements IMinifigCollectorAnalyticsTracker {

    //------------------------------------------------------
    // Constants
    //------------------------------------------------------

    /// Regex for Google Analytics endpoint
    private static final Pattern NETWORK_REGEX_GOOGLE = Pattern.compile(".*google-analytics.*");

    /// Regex for BrickSet endpoints
    private static final Pattern NETWORK_REGEX_BRICKSET = Pattern.compile(".*brickset\\.com.*");

    //------------------------------------------------------
    // Interface Methods
    //------------------------------------------------------


    @Override
    public final MinifigCollectorTrackerTrace trackScreenStartup(final String _screenName, final Activity _activity) {
        // early out if they want analytics disabled
        if (!ServiceLocator.prefs().getAnalyticsEnabled()) {
            // The returned trace has no Firebase trace, so callers can always call stop() without
            // a check.
            return new MinifigCollectorTrackerTrace();
        }

        // track the screen view
        trackScreenView(_screenName, _activity);

        // start tracking timings
        return trackTiming("Activity", "onCreate", _screenName);
    }

    @Override
    public final MinifigCollectorTrackerTrace trackFragmentStartup(final String _fragmentName) {
        // early out if they want analytics disabled
        if (!ServiceLocator.prefs().getAnalyticsEnabled()) {
            // Same empty trace as trackScreenStartup when analytics is disabled.
            return new MinifigCollectorTrackerTrace();
        }

        // track a page view
        trackEvent("Fragment", "onCreateView", _fragmentName, 1);

        // start tracking timings
        return trackTiming("Fragment", "onCreateView", _fragmentName);
    }

    @Override
    public final void trackException(final String _description, final String _exception) {
        // Like the other methods here, this follows the analytics preference (through trackEvent).
        trackEvent("Errors", _description, _exception, 1);
    }

    @Override
    public final void trackScreenView(final String _screenName, final Activity _activity) {
        // early out if they want analytics disabled
        if (ServiceLocator.prefs().getAnalyticsEnabled()) {
            super.trackScreenView(_screenName, _activity);
        }
    }

    @Override
    public final void trackEvent(final String _category, final String _action, final String _label,
            final long _value) {
        // early out if they want analytics disabled
        if (ServiceLocator.prefs().getAnalyticsEnabled()) {
            super.trackEvent(_category, _action, _label, _value);
        }
    }

    @Override
    public final void startAction(final String _action) {
        // early out if they want analytics disabled
        if (!ServiceLocator.prefs().getAnalyticsEnabled()) {
            return;
        }

        trackEvent("Action", _action, "", 1);
    }

    @Override
    public final void stopAction() {
        // early out if they want analytics disabled
        if (!ServiceLocator.prefs().getAnalyticsEnabled()) {
            // Only the preference check exists; nothing is tracked when an action ends.
            return;
        }
    }

    @Override
    public MinifigCollectorTrackerTrace trackTiming(final String _category, final String _variable) {
        // The empty label drops the third name part: ("API", "login") becomes "API-login".
        return trackTiming(_category, _variable, "");
    }

    @Override
    public MinifigCollectorTrackerTrace trackTiming(final String _category, final String _variable,
            final String _label) {
        // early out if they want analytics disabled
        if (!ServiceLocator.prefs().getAnalyticsEnabled()) {
            return new MinifigCollectorTrackerTrace();
        }

        final String traceName;
        // A null or empty label is left out: ("Activity", "onCreate", "Main") gives
        // "Activity-onCreate-Main".
        if ((null != _label) && (_label.length() > 0)) {
            traceName = _category + "-" + _variable + "-" + _label;
        } else {
            traceName = _category + "-" + _variable;
        }

        // The trace is started through the base class and must be stopped by the caller via
        // stop().
        final MinifigCollectorTrackerTrace trace = new MinifigCollectorTrackerTrace();

        // start a trace
        trace.firebaseTrace = trace(traceName);

        return trace;
    }

    /**
     * No extra setup is done here.
     */
    @Override
    public final void initInternal(final Context _context) {
    }
}
