package com.dalnonex.mpulse.android;

import java.net.URL;

/**
 * Abstract layer that adds API key and server URL access on top of MPulse. MPulseInternal
 * implements it.
 */
public abstract class MPulsePrivate extends MPulse {

    /**
     * @return The application's API key for this instance of mPulse.
     */
    public abstract String getAPIKey();

    /**
     * @return The URL of the mPulse server.
     */
    public abstract URL getServerURL();

    /**
     * Sets the application's API key for this instance of mPulse.
     * 
     * @param _APIKey the application's API key
     */
    abstract public void setAPIKey(String _APIKey);

    /**
     * Sets the mPulse server URL for this instance of mPulse.
     * 
     * @param _serverURL the mPulse server URL
     */
    public abstract void setServerURL(URL _serverURL);
    
}
