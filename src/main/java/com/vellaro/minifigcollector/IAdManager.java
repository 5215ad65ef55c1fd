package com.vellaro.minifigcollector;

import android.app.Activity;

/**
 * Contract for setting up ads on a given Activity via configureAds.
 */
public interface IAdManager {

    /**
     * Configure the Ad properties for this Activity.
     * @param activity the activity in use.
     */
    public void configureAds(Activity activity);
}
