package com.vellaro.minifigcollector;

import java.util.Set;

/**
 * Preferences interface.
 */
public interface IPreferences {
    /**
     * Returns whether analytics tracking is enabled.
     *
     * @return analytics.
     */
    boolean getAnalyticsEnabled();

    /**
     * Returns the BrickSet username.
     *
     * @return BrickSet username.
     */
    String getBrickSetUsername();

    /**
     * Sets the BrickSet username.
     *
     * @param _username BrickSet username.
     */
    void setBrickSetUsername(final String _username);

    /**
     * Returns the BrickSet user hash.
     *
     * @return BrickSet user hash.
     */
    String getBrickSetUserHash();

    /**
     * Sets the BrickSet user hash.
     *
     * @param _userhash BrickSet user hash.
     */
    void setBrickSetUserHash(final String _userhash);


    /**
     * Whether the version 11 disclaimer has already been shown to the user.
     *
     * @return Whether the disclaimer has been shown.
     */
    boolean getHasShownVersion11Disclaimer();

    /**
     * Sets that the version 11 disclaimer has been shown.
     */
    void setHasShownVersion11Disclaimer();

    /**
     * Returns the series the user has hidden
     *
     * @return Set of series the user has hidden
     */
    Set<String> getHideSeries();

    /**
     * Sets the hidden series
     *
     * @param _hiddenSeries Set of hidden series
     */
    void setHideSeries(final Set<String> _hiddenSeries);

}
