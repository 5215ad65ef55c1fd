package com.vellaro.minifigcollector;

/**
 * Analytics tracking interface.
 */
public interface IAnalyticsTracker {
    /**
     * Track's a user's screen/page.
     * @param pageName Page to track
     */
    void trackPageView(String pageName);

    /**
     * Track's an event.
     * @param category Event's category
     * @param action Event's action
     * @param label Event's label
     * @param value Event's value
     */
    void trackEvent(String category, String action, String label, int value);
}
