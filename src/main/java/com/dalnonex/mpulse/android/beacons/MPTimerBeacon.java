/*
 * Beacon for a custom timer, built in three ways. The name form looks up the configured index and
 * starts timing at once. The index form neither starts nor queues. The name-and-value form is
 * queued immediately as already finished. A started timer is completed by endTimer, which measures
 * from startTimer and queues the beacon with the collector. A name missing from the config leaves
 * the index at its default and the timer unstarted or unqueued.
 */
package com.dalnonex.mpulse.android.beacons;

import com.dalnonex.mpulse.android.collection.MPBeaconCollector;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.config.MPTouchConfig;
import com.dalnonex.mpulse.android.config.MPTouchTimer;

import java.util.Date;

public class MPTimerBeacon extends MPBeacon {
    
    private Date _startTime;
    private double _elapsed;
    
    private String _timerName;
    private boolean _hasTimerStarted;
    private boolean _hasTimerEnded;

    public MPTimerBeacon(String timerName) {
        super();
        
        MPConfig mpConfig = MPConfig.sharedInstance();
        MPTouchConfig touchConfig = mpConfig.getTouchConfig();
        for (MPTouchTimer touchTimer : touchConfig.getTouchTimers()) {
            if (touchTimer.getName().equals(timerName)) {
                _timerIndex = touchTimer.getIndex();
                startTimer();
                break;
            }
        }
    }
    
    public MPTimerBeacon(int timerIndex) {
        super();
        _timerIndex = timerIndex;
    }
    
    public MPTimerBeacon(String timerName, int timerValue) {
        super();
        // creating beacon which is already started and finished.
        
        MPConfig mpConfig = MPConfig.sharedInstance();
        MPTouchConfig touchConfig = mpConfig.getTouchConfig();
        for (MPTouchTimer touchTimer : touchConfig.getTouchTimers()) {
            if (touchTimer.getName().equals(timerName)) {
                _timerIndex = touchTimer.getIndex();
                _timerValue = timerValue;
                // Marked both started and ended, so the beacon reads as complete without
                // startTimer or endTimer.
                _hasTimerStarted = true;
                _hasTimerEnded = true;
                MPBeaconCollector.sharedInstance().addBeacon(this);
                break;
            }
        }
    }
    
    public void startTimer() {
        // This must run before endTimer, which measures from this time.
        _startTime = new Date();
        _hasTimerStarted = true;

    }
    
    public void endTimer() {
        Date endTime = new Date();
        // Timer value in milliseconds.
        _timerValue = (int) (endTime.getTime() - _startTime.getTime());
        
        _hasTimerEnded = true;
        
        MPBeaconCollector.sharedInstance().addBeacon(this);
    }

    public boolean hasTimerStarted() {
        return _hasTimerStarted;
    }

    public boolean hasTimerEnded() {
        return _hasTimerEnded;
    }

    public String getTimerName() {
        return _timerName;
    }

    public void setTimerName(String timerName) {
        _timerName = timerName;
    }
    
    public double getElapsed() {
        return _elapsed;
    }
}
