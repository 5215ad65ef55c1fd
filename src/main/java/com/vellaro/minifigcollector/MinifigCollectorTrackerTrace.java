package com.vellaro.minifigcollector;

import com.google.firebase.perf.metrics.Trace;

/**
 * Traces timings using Firebase
 */
public class MinifigCollectorTrackerTrace {

    /// Firebase timings
    public Trace firebaseTrace;

    /**
     * Stops timing
     */
    public void stop() {
        // stop Firebase traces
        if (null != firebaseTrace) {
            // The trace is null when analytics was disabled at start, and stop() then does
            // nothing.
            firebaseTrace.stop();
        }
    }
}
