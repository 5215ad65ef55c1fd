package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.MPulseInternal;
import com.dalnonex.mpulse.android.beacons.MPBeacon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MPBatchRecord represents a collection of mPulse beacons which have the same
 * page group, A/B test and URL.
 *
 */
public class MPBatchRecord {
	private static final String LOG_TAG = "MPBatchRecord";
	
	private String _abTest;
	/**
	 * The no-arg constructor keeps ten null slots. The other constructor replaces the array with
	 * the shared custom dimensions.
	 */
	private String[] _customDimensions = new String[10];
	private Map<Integer, MPTimerData> _customTimers;
	private MPNumberDictionary _customMetrics;
	private String _key;
	/**
	 * Highest custom timer index seen; it sets the length of getCustomTimers().
	 */
	private int _maxCustomTimerIndex;
	private MPTimerData _networkRequestTimer;
	private MPTimerData _dnsTimer;
	private MPTimerData _tcpHandshakeTimer;
	private MPTimerData _sslHandshakeTimer;
	private MPTimerData _timeToFirstByteTimer;
	private MPTimerData _timeToLastByteTimer;
	private String _pageGroup;
	private long _timestamp;
	private int _totalBeacons;
	private int _totalCrashes;
	private int _totalInstalls;
	private short _networkErrorCode;
	private String _url;
	
	/**
	 * No-arg constructor.
	 */
	public MPBatchRecord() {}
	
	/**
	 * Constructor that saves the given beacon data locally.
	 * 
	 * @param timestamp
	 * @param pageGroup
	 * @param abTest
	 * @param url
	 * @param networkErrorCode
	 */
	public MPBatchRecord(long timestamp, String pageGroup, String abTest, String url, short networkErrorCode) {
		_timestamp = timestamp;
		_pageGroup = pageGroup;
		_abTest = abTest;
		_url = url;
		_networkErrorCode = networkErrorCode;
		
		_customDimensions = ((MPulseInternal) MPulseInternal.sharedInstance()).getCustomDimensions();
		
		generateKey();
	}
	
	private void generateKey() {
		// Fields are joined with newlines, with null appearing as "null", so different fields never
		// give the same key. Timestamp 1000, page group "home", no A/B test, URL "/a" and error 0
		// give "1000\nhome\nnull\n/a\n0". The no-arg constructor leaves the key null.
		_key = new StringBuilder(String.valueOf(_timestamp)).append('\n').append(_pageGroup).append('\n').append(_abTest).append('\n').append(_url).append('\n').append(_networkErrorCode).toString();
	}
	
	public String getKey() {
		return _key;
	}
	
	public long getTimestamp() {
		return _timestamp;
	}
	
	public String getPageGroup() {
		return _pageGroup;
	}
	
	public String getAbTest() {
		return _abTest;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public short getNetworkErrorCode() {
		return _networkErrorCode;
	}
	
	public int getTotalBeacons() {
		return _totalBeacons;
	}
	
	public int getTotalCrashes() {
		return _totalCrashes;
	}
	
	public int getTotalInstalls() {
		return _totalInstalls;
	}
	
	public MPTimerData getNetworkRequestTimer() {
		return _networkRequestTimer;
	}
	
	public MPTimerData getDnsTimer() {
		return _dnsTimer;
	}
	
	public MPTimerData getTcpHandshakeTimer() {
		return _tcpHandshakeTimer;
	}
	
	public MPTimerData getSslHandshakeTimer() {
		return _sslHandshakeTimer;
	}
	
	public MPTimerData getTimeToFirstByteTimer() {
		return _timeToFirstByteTimer;
	}
	
	public MPTimerData getTimeToLastByteTimer() {
		return _timeToLastByteTimer;
	}
	
	/**
	 * Updates the data held by the receiver object to reflect the information
	 * gathered from the beacon passed as parameter.
	 * 
	 * @param beacon
	 */
	public void addBeacon(MPBeacon beacon) {
		_totalBeacons++;
		
		if (beacon.isFirstInstall()) {
			_totalInstalls++;
		}
		
		// Timers and the custom-timer map are created on the first positive value, so null means
		// no samples. Values of zero or below are never recorded.
		if (beacon.getRequestDuration() > 0) {
			if (_networkRequestTimer == null) {
				_networkRequestTimer = new MPTimerData();
			}
			
			_networkRequestTimer.addBeacon(beacon.getRequestDuration());
			
			MPLog.debug(LOG_TAG, "New timer data: " + _networkRequestTimer);
		}
		
		if (beacon.getTimerValue() > 0) {
			if (_customTimers == null) {
				_customTimers = new HashMap<Integer, MPTimerData>();
			}
			
			Integer timerKey = beacon.getTimerIndex();
			MPTimerData customTimer = _customTimers.get(timerKey);
			
			if (customTimer == null) {
				customTimer = new MPTimerData();
				
				_customTimers.put(timerKey, customTimer);
			}
			
			customTimer.addBeacon(beacon.getTimerValue());
			
			MPLog.debug(LOG_TAG, "New timer data: " + customTimer);
			
			if (beacon.getTimerIndex() > _maxCustomTimerIndex) {
				_maxCustomTimerIndex = beacon.getTimerIndex();
			}
		}
		
		if (beacon.getMetricValue() > 0) {
			if (_customMetrics == null) {
				_customMetrics = new MPNumberDictionary();
			}
			
			_customMetrics.incrementBucket(beacon.getMetricIndex(), beacon.getMetricValue());
		}
	}
	
	/**
	 * Verifies whether the receiver object has custom timers set.
	 * 
	 * @return true if the custom timers are set, and false otherwise.
	 */
	public boolean hasCustomTimers() {
		return (_customTimers != null && _customTimers.size() > 0);
	}
	
	/**
	 * Returns a list containing the custom timers registered to this batch
	 * record, or null if none is set.
	 * 
	 * @return the list of received custom timers.
	 */
	public List<MPTimerData> getCustomTimers() {
		List<MPTimerData> customTimersList;
		
		if (!hasCustomTimers()) {
			customTimersList = null;
		} else {
			// A timer's position in the list equals its index, and indices never used get a fresh
			// empty timer. Timers at 0 and 3 give four entries, with positions 1 and 2 empty.
			customTimersList = new ArrayList<MPTimerData>( _maxCustomTimerIndex + 1 );
			
			for (int i = 0; i <= _maxCustomTimerIndex; i++) {
				Integer timerKey = i;
				MPTimerData customTimer = _customTimers.get(timerKey);
				
				if (customTimer == null) {
					customTimer = new MPTimerData();
				}
				
				customTimersList.add(customTimer);
			}
		}
		
		return customTimersList;
	}
	
	/**
	 * Verifies whether the receiver object has custom metrics set.
	 * 
	 * @return true if the custom metrics are set, and false otherwise.
	 */
	public boolean hasCustomMetrics() {
		return (_customMetrics != null && _customMetrics.size() > 0);
	}
	
	/**
	 * Returns the list containing the custom metrics registered to this batch
	 * record.
	 * 
	 * @return the list of received custom metrics.
	 */
	public List<Integer> getCustomMetrics() {
		// Only call after hasCustomMetrics() returns true; _customMetrics is null until the first
		// positive metric.
		return _customMetrics.asList();
	}
	
	public List<String> getCustomDimensions() {
		List<String> customDimensionsList = new ArrayList<String>(10);
		
		// Null dimensions become "", so the list never contains null.
		for (String customDimension : _customDimensions) {
			if (customDimension == null) {
				customDimension = "";
			}
			
			customDimensionsList.add(customDimension);
		}
		
		return customDimensionsList;
	}
}
