package com.vellaro.minifigcollector;

import android.app.Application;

/**
 * The application: sets up the services before any screen starts.
 */
public final class MinifigCollectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ServiceLocator.initialize(this);

        final MinifigCollectorTracker tracker = new MinifigCollectorTracker();
        tracker.init(this);
        ServiceLocator.setTracker(tracker);
    }
}
