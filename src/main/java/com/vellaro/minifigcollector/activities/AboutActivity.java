/*
 * Shows the app's name and installed version name in one padded TextView, filling the about_text
 * format string with those two values.
 */
package com.vellaro.minifigcollector.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaro.minifigcollector.R;

/**
 * About: the app's name and version.
 */
public final class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String version;
        try {
            // Looks up this app's own package; if that throws NameNotFoundException the version
            // becomes "?" so the text still formats.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            version = "?";
        }

        final TextView text = new TextView(this);
        // Padding is given in raw pixels, not dp.
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.about_text, getString(R.string.app_name), version));
        setContentView(text);
    }
}
