package com.google.firebase.perf.metrics;

/**
 * Stand-in for a Firebase Performance trace: a named timing that records when it ran.
 */
public final class Trace {
    private final String _name;
    private long _start = -1;
    private long _stop = -1;

    public Trace(final String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void start() {
        _start = System.nanoTime();
    }

    public void stop() {
        if (_start >= 0 && _stop < 0) {
            _stop = System.nanoTime();
        }
    }

    /** @return whether the trace was started and then stopped. */
    public boolean isStopped() {
        return _stop >= 0;
    }
}
