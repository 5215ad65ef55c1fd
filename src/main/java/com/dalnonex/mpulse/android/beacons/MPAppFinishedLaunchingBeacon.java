/*
 * Builds the app-launch beacon and records first installs in the mPulse properties data file. The
 * constructor reads the file and flags the beacon as a first install when the sent marker is not
 * true. It then writes the marker back before returning. sendBeacon queues the beacon, or logs and
 * drops it if reading or writing the file threw.
 */
package com.dalnonex.mpulse.android.beacons;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.MPUtilities;
import com.dalnonex.mpulse.android.collection.MPBeaconCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class MPAppFinishedLaunchingBeacon extends MPBeacon {
    private static final String LOG_TAG = "MPAppFinishedLaunchingBeacon";

    public MPAppFinishedLaunchingBeacon() throws Exception {
        super();

        // Overrides the page group that the superclass took from the view group.
        _pageGroup = "";

        File mpulseDataFile = MPUtilities.getMPulseDataFile();
        if (mpulseDataFile != null) {
            Properties appSettings = new Properties();
            try (FileInputStream in = new FileInputStream(mpulseDataFile)) {
                appSettings.load(in);
            }
            // parseBoolean treats a missing key as false, so a file without the marker counts as a
            // first launch.
            boolean installBeaconSent = Boolean
                    .parseBoolean(appSettings.getProperty("mpulse-install-beacon-sent"));
            if (!installBeaconSent) {
                MPLog.debug(LOG_TAG, "Detected first launch of this app.");
                this.setFirstInstall(true);
                appSettings.put("mpulse-install-beacon-sent", "true");
                try (FileOutputStream out = new FileOutputStream(mpulseDataFile)) {
                    appSettings.store(out, null);
                }
            }
        }
    }

    public static void sendBeacon() {
        try {
            MPAppFinishedLaunchingBeacon beacon = new MPAppFinishedLaunchingBeacon();
            MPBeaconCollector.sharedInstance().addBeacon(beacon);
        } catch (Exception e) {
            MPLog.report("Unable to read/write properties file for first install beacon.", e);
        }
    }
}
