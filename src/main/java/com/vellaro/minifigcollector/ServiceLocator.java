package com.vellaro.minifigcollector;

import android.content.Context;

/**
 * Service Locator class to access our services.
 */
public abstract class ServiceLocator {
    //------------------------------------------------------
    // Private Members
    //------------------------------------------------------

    /// Minifigure collector database
    private static MinifigCollectorDatabase _db;

    /// BrickSet API.
    private static IBricksetApi _brickset;

    /// Preferences
    private static IPreferences _prefs;

    /// Analytics tracker
    private static IMinifigCollectorAnalyticsTracker _tracker;

    /// Context
    private static Context _context;

    //------------------------------------------------------
    // Ctor
    //------------------------------------------------------

    /**
     * Constructor
     */
    private ServiceLocator() {
    }

    //------------------------------------------------------
    // Properties
    //------------------------------------------------------

    /**
     * Returns our collector database.
     *
     * @return Database.
     */
    public static MinifigCollectorDatabase db() {
        // Returns null until initialize() has supplied a context; after that the instance is
        // created once and reused.
        if ((null == _db) && (null != _context)) {
            _db = new MinifigCollectorDatabase(_context);
        }

        return _db;
    }

    /**
     * Returns our preferences.
     *
     * @return Preferences.
     */
    public static IPreferences prefs() {
        if (null == _prefs) {
            // Unlike db(), there is no context check here, so initialize() must run before the
            // first call.
            setPrefs(new MinifigCollectorPreferences(_context));
        }

        return _prefs;
    }

    /**
     * Returns our analytics tracker.
     *
     * @return Analytics tracker.
     */
    public static IMinifigCollectorAnalyticsTracker tracker() {
        if (null == _tracker) {
            // Created on first use unless setTracker() installed another instance first.
            setTracker(new MinifigCollectorTracker());
        }

        return _tracker;
    }

    /**
     * Returns our BrickSet API.
     *
     * @return BrickSet API.
     */
    public static IBricksetApi brickset() {
        if (null == _brickset) {
            // Created on first use unless setBrickset() installed another instance first.
            setBrickset(new BricksetApi());
        }

        return _brickset;
    }

    //------------------------------------------------------
    // Public Methods
    //------------------------------------------------------

    /**
     * Clears out the preferences instance.
     */
    public static void clearPrefs() {
        // The next prefs() call builds a new instance from the stored context.
        _prefs = null;
    }

    /**
     * Initializes the ServiceLocator. Call this first.
     *
     * @param _context Context to use in resolving the services.
     */
    public static void initialize(final Context _context) {
        // Only the context is stored. Services that already exist keep the one they were built
        // with.
        ServiceLocator._context = _context;
    }

    /**
     * Sets our BrickSet api.
     *
     * @param _api BrickSet API.
     */
    public static void setBrickset(final IBricksetApi _api) {
        _brickset = _api;
    }

    /**
     * Sets the preferences
     *
     * @param _pref Preferences.
     */
    public static void setPrefs(final IPreferences _pref) {
        _prefs = _pref;
    }

    /**
     * Sets the analytics tracker service.
     *
     * @param _analyticsTracker Analytics tracker
     */
    public static void setTracker(final IMinifigCollectorAnalyticsTracker _analyticsTracker) {
        _tracker = _analyticsTracker;
    }
}
