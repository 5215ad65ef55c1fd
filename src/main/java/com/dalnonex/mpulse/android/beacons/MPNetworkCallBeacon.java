/*
 * Beacon for one network request, started by the constructor and finished by either
 * endRequestWithBytes on success or setNetworkError on failure. Each of those two methods queues
 * the beacon with the collector. The constructor's timestamp is the start time, and success
 * records the content size and the duration in seconds.
 */
package com.dalnonex.mpulse.android.beacons;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.collection.MPBeaconCollector;

import java.net.URL;
import java.util.Date;

public class MPNetworkCallBeacon extends MPBeacon {
    private static final String LOG_TAG = "MPNetworkCallBeacon";

    private long _contentSize;
    private Date _endTime;

    public MPNetworkCallBeacon(URL url) {
        super();

        // The URL must not be null; its external string form is stored.
        this.setUrl(url.toExternalForm());
        // Success defaults of code 0 and an empty message, which stay unless setNetworkError runs.
        this.setNetworkErrorCode((short) 0);
        this.setErrorMessage("");
        MPLog.debug(LOG_TAG, "Initialized network beacon: " + this);
    }

    public void endRequestWithBytes(int contentSize) {
        _endTime = new Date();
        _contentSize = contentSize;
        // Seconds with their fraction: 1999 ms gives 1.999 and 999 ms gives 0.999.
        this.setRequestDuration((_endTime.getTime() - this.getTimestamp().getTime()) / 1000.0);
        MPLog.debug(
                LOG_TAG,
                "Sending \"success\" network beacon: [URL=" + this.getUrl() + ", contentSize=" + _contentSize
                        + ", requestDuration=" + this.getRequestDuration() + "]");
        MPBeaconCollector.sharedInstance().addBeacon(this);
    }

    public void setNetworkError(short error, String errorMessage) {
        this.setNetworkErrorCode(error);
        this.setErrorMessage(errorMessage);
        MPLog.debug(
                LOG_TAG,
                "Sending \"failure\" network beacon: [URL=" + this.getUrl() + ", networkErrorCode="
                        + this.getNetworkErrorCode() + ", errorMessage=" + this.getErrorMessage() + "]");
        MPBeaconCollector.sharedInstance().addBeacon(this);
    }

    @Override
    public String toString() {
        return "[NetworkCallBeacon: URL=" + this.getUrl() + "]";
    }
}
