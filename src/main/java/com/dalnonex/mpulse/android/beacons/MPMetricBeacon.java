/*
 * Beacon for a custom metric, which queues itself with the collector as soon as it is built. The
 * name constructor finds the metric's index in the touch config. An unknown name, a missing config
 * or a null value leaves the beacon unqueued.
 */
package com.dalnonex.mpulse.android.beacons;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.collection.MPBeaconCollector;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.config.MPTouchConfig;
import com.dalnonex.mpulse.android.config.MPTouchMetric;

public class MPMetricBeacon extends MPBeacon {
    
    private static final String LOG_TAG = "MPMetricBeacon";

    public MPMetricBeacon(String metricName, Number value) {
        super();
        
        MPConfig mpConfig = MPConfig.sharedInstance();
        MPTouchConfig touchConfig = mpConfig.getTouchConfig();
        if (touchConfig != null) {
            for (MPTouchMetric touchMetric : touchConfig.getTouchMetrics()) {
                if (touchMetric.getName().equals(metricName)) {
                    // The first configured metric with this name is used.
                    initWithMetricIndex(touchMetric.getIndex(), value); 
                    break;
                }
            }
        }
    }
    
    public MPMetricBeacon(int metricIndex, Number value) {
        super();
        initWithMetricIndex(metricIndex, value);
    }
    
    private void initWithMetricIndex(int metricIndex, Number value) {
        if (value != null) {
            _metricIndex = metricIndex;
            // intValue truncates, so a value of 2.7 is sent as 2.
            _metricValue = value.intValue();
            MPLog.debug(LOG_TAG, "Initialized metric beacon: index=" + metricIndex + ", value=" + value);
            MPBeaconCollector.sharedInstance().addBeacon(this);
        }
    }
}
