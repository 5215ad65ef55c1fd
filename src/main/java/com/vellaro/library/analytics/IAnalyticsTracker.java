package com.vellaro.library.analytics;

import android.app.Activity;

/**
 * Analytics tracking interface.
 */
public interface IAnalyticsTracker {
    /**
     * Track's a user's screen.
     * @param screenName Screen to track
     * @param activity Activity showing the screen
     */
    void trackScreenView(String screenName, Activity activity);

    /**
     * Track's an event.
     * @param category Event's category
     * @param action Event's action
     * @param label Event's label
     * @param value Event's value
     */
    void trackEvent(String category, String action, String label, long value);

    /**
     * Track's an exception.
     * @param description Where it happened
     * @param exception The exception's text
     */
    void trackException(String description, String exception);
}
