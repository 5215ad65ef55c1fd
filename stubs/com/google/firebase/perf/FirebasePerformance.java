package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Performance (not served here, and it needs a Google project): keeps the
 * traces it creates instead of sending them.
 */
public final class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    /** Traces created so far. */
    public final List<Trace> traces = new ArrayList<>();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(final String name) {
        final Trace trace = new Trace(name);
        traces.add(trace);
        return trace;
    }
}
