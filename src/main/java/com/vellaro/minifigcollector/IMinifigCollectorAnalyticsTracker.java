package com.vellaro.minifigcollector;

import android.app.Activity;

import com.vellaro.library.analytics.IAnalyticsTracker;

/**
 * Interface for MinifigCollectors analytics tracker
 *
 */
public interface IMinifigCollectorAnalyticsTracker extends IAnalyticsTracker {
    /**
     * Tracks a Fragment startup (onCreateView)
     *
     * @param _fragmentName Fragment Name
     *
     * @return Trace to stop
     */
    MinifigCollectorTrackerTrace trackFragmentStartup(
            final String _fragmentName);

    /**
     * Tracks a screen that is being launched and automatically tracks
     * a screen view.
     *
     * This will measure onCreate and other startup timings.
     *
     * @param _screenName Screen Name
     * @param _activity   Activity
     *
     * @return Trace object to stop when onCreate() is finished
     */
    MinifigCollectorTrackerTrace trackScreenStartup(final String _screenName, final Activity _activity);

    /**
     * Tracks a timing metric.
     *
     * @param _category Category
     * @param _variable Variable
     *
     * @return Trace to stop
     */
    MinifigCollectorTrackerTrace trackTiming(
            final String _category,
            final String _variable);

    /**
     * Tracks a timing metric.
     *
     * @param _category Category
     * @param _variable Variable
     * @param _label    Label
     *
     * @return Trace to stop
     */
    MinifigCollectorTrackerTrace trackTiming(
            final String _category,
            final String _variable,
            final String _label);

    /**
     * Tracks a UI Action
     *
     * @param _action Action.
     */
    void startAction(final String _action);

    /**
     * Ends a UI Action
     */
    void stopAction();

}
