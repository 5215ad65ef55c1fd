package com.vellaro.library.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * Analytics tracker that sends screens and events to Firebase Analytics and timings to Firebase
 * Performance.
 */
public abstract class FirebaseTrackerBase implements IAnalyticsTracker {
    /// Firebase Analytics, set by init()
    private FirebaseAnalytics _analytics;

    /**
     * Sets the tracker going. Call this once, from the Application.
     *
     * @param _context Application context.
     */
    public final void init(final Context _context) {
        _analytics = FirebaseAnalytics.getInstance(_context);

        initInternal(_context);
    }

    /**
     * Subclass setup, called by init().
     *
     * @param _context Application context.
     */
    public abstract void initInternal(final Context _context);

    @Override
    public void trackScreenView(final String _screenName, final Activity _activity) {
        final Bundle params = new Bundle();
        params.putString("screen_name", _screenName);
        params.putString("screen_class", _activity.getClass().getSimpleName());
        logEvent("screen_view", params);
    }

    @Override
    public void trackEvent(final String _category, final String _action, final String _label,
            final long _value) {
        final Bundle params = new Bundle();
        params.putString("action", _action);
        params.putString("label", _label);
        params.putLong("value", _value);
        logEvent(_category, params);
    }

    /**
     * Starts a Firebase Performance trace.
     *
     * @param _name Trace name.
     * @return The started trace; the caller stops it.
     */
    protected Trace trace(final String _name) {
        final Trace trace = FirebasePerformance.getInstance().newTrace(_name);
        trace.start();
        return trace;
    }

    /**
     * Logs an event, once init() has run.
     */
    private void logEvent(final String _name, final Bundle _params) {
        if (null != _analytics) {
            _analytics.logEvent(_name, _params);
        }
    }
}
