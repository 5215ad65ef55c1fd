package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (not served here, and it needs a Google project): keeps the
 * events it is given, in order, instead of sending them.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Events logged so far: name and parameters. */
    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(final Context context) {
        return INSTANCE;
    }

    public void logEvent(final String name, final Bundle params) {
        events.add(name + " " + params);
    }
}
