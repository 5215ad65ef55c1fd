/*
 * Keeps the app's settings in the default SharedPreferences for the given context: analytics
 * opt-in, BrickSet username and user hash, a one-time disclaimer flag and the set of hidden
 * series. Each getter reads one key with a fallback, so a key never written yields its default.
 * Each setter opens an editor, writes one key and commits before returning. BricksetApi reads the
 * user hash: an empty hash means logged out, and then no userHash query parameter is sent.
 */
package com.vellaro.minifigcollector;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences.
 */
public final class MinifigCollectorPreferences implements IPreferences {
    //------------------------------------------------------
    // Constants
    //------------------------------------------------------

    /// Analytics preference: should we send analytics information?
    public static final String PREFS_ANALYTICS = "analytics";
    /**
     * Analytics stay on until the user turns them off; MinifigCollectorTracker checks this before
     * sending any event or starting any trace.
     */
    public static final boolean PREFS_ANALYTICS_DEFAULT = true;

    /// BrickSet username preference
    public static final String PREFS_BRICKSET_USERNAME = "brickset_username";
    public static final String PREFS_BRICKSET_USERNAME_DEFAULT = "";

    /// BrickSet user hash preference
    public static final String PREFS_BRICKSET_USER_HASH = "brickset_userhash";
    /**
     * The empty default is what BricksetApi.isLoggedIn compares against. logOut writes null, which
     * SharedPreferences treats as removing the key, so the next read falls back to this "".
     */
    public static final String PREFS_BRICKSET_USER_HASH_DEFAULT = "";

    /// Whether the version 11 disclaimer has been shown to the user.
    public static final String PREFS_VERSION_11_DISCLAIMER = "disclaimer_11";
    /**
     * Only ever set to true: no method here clears it.
     */
    public static final boolean PREFS_VERSION_11_DISCLAIMER_DEFAULT = false;

    /// Series hidden by the user
    public static final String PREFS_HIDE_SERIES = "hideSeries";

    //------------------------------------------------------
    // Private Members
    //------------------------------------------------------

    /// Preferences
    private SharedPreferences _prefs;

    //------------------------------------------------------
    // Ctor
    //------------------------------------------------------

    /**
     * Constructor
     *
     * @param _context Context.
     */
    public MinifigCollectorPreferences(final Context _context) {
        // ServiceLocator.prefs() passes the context given to ServiceLocator.initialize, so
        // initialize must run before the first prefs() call.
        _prefs = PreferenceManager.getDefaultSharedPreferences(_context);
    }

    //------------------------------------------------------
    // Interface Methods
    //------------------------------------------------------

    @Override
    public boolean getAnalyticsEnabled() {
        return _prefs.getBoolean(PREFS_ANALYTICS, PREFS_ANALYTICS_DEFAULT);
    }

    @Override
    public String getBrickSetUserHash() {
        return _prefs.getString(PREFS_BRICKSET_USER_HASH, PREFS_BRICKSET_USER_HASH_DEFAULT);
    }

    @Override
    public void setBrickSetUserHash(final String _userhash) {
        final SharedPreferences.Editor edit = _prefs.edit();
        edit.putString(PREFS_BRICKSET_USER_HASH, _userhash);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // ignored here and in the other setters.
        edit.commit();
    }

    @Override
    public String getBrickSetUsername() {
        return _prefs.getString(PREFS_BRICKSET_USERNAME, PREFS_BRICKSET_USERNAME_DEFAULT);
    }

    @Override
    public void setBrickSetUsername(final String _username) {
        final SharedPreferences.Editor edit = _prefs.edit();
        edit.putString(PREFS_BRICKSET_USERNAME, _username);
        edit.commit();
    }

    @Override
    public boolean getHasShownVersion11Disclaimer() {
        return _prefs.getBoolean(PREFS_VERSION_11_DISCLAIMER, PREFS_VERSION_11_DISCLAIMER_DEFAULT);
    }

    @Override
    public void setHasShownVersion11Disclaimer() {
        final SharedPreferences.Editor edit = _prefs.edit();
        edit.putBoolean(PREFS_VERSION_11_DISCLAIMER, true);
        edit.commit();
    }

    @Override
    public Set<String> getHideSeries() {
        // The set SharedPreferences returns must not be modified in place, so changes go through
        // setHideSeries with a new set.
        final Set<String> hidden = _prefs.getStringSet(PREFS_HIDE_SERIES, null);
        // A missing key gives a fresh empty set, so callers never receive null.
        return (null != hidden) ? hidden : new HashSet<String>();
    }

    @Override
    public void setHideSeries(final Set<String> _hiddenSeries) {
        final SharedPreferences.Editor edit = _prefs.edit();
        edit.putStringSet(PREFS_HIDE_SERIES, _hiddenSeries);
        edit.commit();
    }

}
