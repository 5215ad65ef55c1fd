/*
 * Common data carried by every beacon: creation time, page group, first-install flag, network call
 * details, and a metric or timer index with its value. The constructor stamps the time and, once
 * the session has started, copies the current view group from MPulseInternal as the page group.
 * Subclasses set the metric and timer fields directly and decide when the beacon goes to the
 * collector.
 */
package com.dalnonex.mpulse.android.beacons;

import com.dalnonex.mpulse.android.MPulseInternal;
import com.dalnonex.mpulse.android.session.MPSession;

import java.util.Date;

public class MPBeacon {
    
    /**
     * Creation time, set only in the constructor; MPNetworkCallBeacon measures request duration
     * from it.
     */
    private Date _timestamp;
    private boolean _isFirstInstall;
    protected String _pageGroup;
    private String _abTest;
    private String _url;
    /**
     * MPNetworkCallBeacon starts this at 0, and setNetworkError replaces it.
     */
    private short _networkErrorCode;
    private String _errorMessage;
    /**
     * Seconds with a fraction, as computed by MPNetworkCallBeacon.
     */
    private double _requestDuration;
    protected int _metricIndex;
    /**
     * Metric value, already truncated to an int by MPMetricBeacon.
     */
    protected int _metricValue;
    protected int _timerIndex;
    /**
     * Set by MPTimerBeacon; it is in milliseconds when measured by endTimer.
     */
    protected int _timerValue;
    private boolean _addedToCollector;
    
    public MPBeacon() {
        _pageGroup = "";
        _timestamp = new Date();
        _addedToCollector = false;
        // Before the session starts, the page group stays empty instead of reading the view group.
        if (MPSession.sharedInstance().isStarted()) {
            _pageGroup = MPulseInternal.sharedInstance().getViewGroup();
        } else {
            _pageGroup = "";
        }
    }
    
    public Date getTimestamp() {
        return _timestamp;
    }
    
    public boolean isFirstInstall() {
        return _isFirstInstall;
    }

    public void setFirstInstall(boolean isFirstInstall) {
        _isFirstInstall = isFirstInstall;
    }
    
    public boolean addedToCollector(){
        return _addedToCollector;
    }
    
    public void setAddedToCollector(boolean addedToCollector){
        _addedToCollector = addedToCollector;
    }

    public String getPageGroup() {
        return _pageGroup;
    }
    
    public void setPageGroup(String pageGroup) {
        _pageGroup = pageGroup;
    }
    
    public String getAbTest() {
        return _abTest;
    }
    
    public void setAbTest(String abTest) {
        _abTest = abTest;
    }
    
    public String getUrl() {
        return _url;
    }
    
    public void setUrl(String url) {
        _url = url;
    }
    
    public short getNetworkErrorCode() {
        return _networkErrorCode;
    }

    public void setNetworkErrorCode(short networkErrorCode) {
        _networkErrorCode = networkErrorCode;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public double getRequestDuration() {
        return _requestDuration;
    }

    public void setRequestDuration(double requestDuration) {
        _requestDuration = requestDuration;
    }

    public int getMetricIndex() {
        return _metricIndex;
    }

    public void setMetricIndex(int metricIndex) {
        _metricIndex = metricIndex;
    }

    public int getMetricValue() {
        return _metricValue;
    }

    public void setMetricValue(int metricValue) {
        _metricValue = metricValue;
    }
    
    public int getTimerIndex() {
        return _timerIndex;
    }

    public void setTimerIndex(int timerIndex) {
        _timerIndex = timerIndex;
    }

    public int getTimerValue() {
        return _timerValue;
    }

    public void setTimerValue(int timerValue) {
        _timerValue = timerValue;
    }


}
