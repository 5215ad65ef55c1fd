package com.vellaro.minifigcollector.events;

import com.vellaro.minifigcollector.models.Minifig;

/**
 * Minifig Counts Changed Event
 */
public class MinifigCountsChangedEvent {
    /** Minifig whose counts changed.  null == all minifigs */
    private Minifig _minifig;

    /**
     * All Minifigs were updated
     */
    public MinifigCountsChangedEvent() {
        // No minifig is given, so isAllMinifigs() reports true and listeners treat every minifig
        // as changed.
        _minifig = null;
    }

    /**
     * Single minifig was updated
     * @param minifig Minifig
     */
    public MinifigCountsChangedEvent(final Minifig minifig) {
        _minifig = minifig;
    }

    /**
     * Returns the Minifig that changed
     * @return Minifig or null if they all changed
     */
    public final Minifig getMinifig() {
        return _minifig;
    }

    /**
     * Returns if the given minifig changed or all minifigs changed
     * @return If all minifigs changed
     */
    public final boolean isAllMinifigs() {
        // Also true when the single-minifig constructor was handed null.
        return _minifig == null;
    }
}
