package com.vellaro.minifigcollector;

import com.vellaro.minifigcollector.models.Minifig;

import java.util.ArrayList;

/**
 * BrickSet API interface.
 */
public interface IBricksetApi {

    //------------------------------------------------------
    // Public Methods
    //------------------------------------------------------

    /**
     * Whether the user is logged in.
     *
     * @return Whether the user is logged in.
     */
    boolean isLoggedIn();

    /**
     * Logs into BrickSet.
     *
     * @param _username Username.
     * @param _password Password.
     *
     * @return BrickSet API Result
     */
    BricksetApiResult logIn(final String _username, final String _password);

    /**
     * Sets the logged in status.
     *
     * @param _username BrickSet username.
     * @param _userhash BrickSet user hash.
     */
    void setLoggedIn(final String _username, final String _userhash);

    /**
     * Logs out of BrickSet.
     */
    void logOut();

    /**
     * Returns the current username.
     *
     * @return Current username.
     */
    String getUsername();

    /**
     * Imports BrickSet minifigs.
     *
     * @return BrickSet API Result.
     */
    BricksetApiResult importMinifigures();

    /**
     * Exports BrickSet minifigs.
     *
     * @param _minifigs Minifig list.
     * @return Whether the export was successful.
     */
    boolean exportMinifigures(final ArrayList<Minifig> _minifigs);

}
