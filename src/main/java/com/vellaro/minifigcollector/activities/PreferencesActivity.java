package com.vellaro.minifigcollector.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.vellaro.minifigcollector.R;

/**
 * Settings that MinifigCollectorPreferences reads: analytics on/off and the hidden series.
 */
public final class PreferencesActivity extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }
}
