package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Touch Config load from mPulse.
 */
public class MPTouchConfig
{	
	/**
	 * The lists are set to empty by the no-argument constructor, which the JSON one also runs. Any
	 * list may be replaced wholesale by initWithJson, deepCopy or a setter.
	 */
	private List<MPTouchPageGroup> _pageGroups;
	private List<MPTouchMetric> _metrics;
	private List<MPTouchTimer> _timers;
	private List<MPTouchDimension> _dimensions;
	
	public MPTouchConfig()
	{
		_pageGroups = new ArrayList<MPTouchPageGroup>();
		_metrics = new ArrayList<MPTouchMetric>();
		_timers = new ArrayList<MPTouchTimer>();
		_dimensions = new ArrayList<MPTouchDimension>();
	}
	
	/**
	 * Starts from the no-argument constructor's empty lists, so if the JSON is null or fails to
	 * parse, every list stays empty.
	 */
	public MPTouchConfig(String json)
	{
		this();
		initWithJson(json);
	}
	
	/**
	 * Initialize member variables from passed json.
	 * @param jsonString the JSON used to initialize.
	 */
	public void initWithJson(String jsonString)
	{
		
		if (jsonString == null) {
			return;
		}
		// Parsing goes into temporaries, so a failure partway through leaves the current lists
		// untouched (all or nothing).
		List<MPTouchPageGroup> tempPageGroups = new ArrayList<MPTouchPageGroup>();
		List<MPTouchMetric> tempMetrics = new ArrayList<MPTouchMetric>();
		List<MPTouchTimer> tempTimers = new ArrayList<MPTouchTimer>();
		List<MPTouchDimension> tempDimensions = new ArrayList<MPTouchDimension>();
		
		try
		{
			JSONObject json = new JSONObject(jsonString);

			// All four arrays are required. A missing one throws JSONException, and everything
			// parsed so far is discarded.
			JSONArray pageGroupArray = json.getJSONArray("pageGroups");
			for(int i = 0; i < pageGroupArray.length(); i++) {
				// Each element is passed to the item constructor as its JSON text.
				MPTouchPageGroup pageGroupInstance = new MPTouchPageGroup(pageGroupArray.getString(i));
				tempPageGroups.add(pageGroupInstance);
			};

			JSONArray metricsArray = json.getJSONArray("customMetrics");
			for(int i = 0; i < metricsArray.length(); i++) {
				MPTouchMetric metricInstance = new MPTouchMetric(metricsArray.getString(i));
				tempMetrics.add(metricInstance);
			}
			
			JSONArray timersArray = json.getJSONArray("customTimers");
			for(int i = 0; i < timersArray.length(); i++) {
				MPTouchTimer timerInstance = new MPTouchTimer(timersArray.getString(i));
				tempTimers.add(timerInstance);
			}
			
			JSONArray dimensionsArray = json.getJSONArray("customDimensions");
			for(int i = 0; i < dimensionsArray.length(); i++) {
				MPTouchDimension dimensionInstance = new MPTouchDimension(dimensionsArray.getString(i));
				tempDimensions.add(dimensionInstance);
			}

		}
		catch (JSONException ex)
		{
			MPLog.report("JSONException from initWithJson", ex);
			return;
		}		
		this._pageGroups = tempPageGroups;
		this._metrics = tempMetrics;
		this._timers = tempTimers;
		this._dimensions = tempDimensions;
	}
	
	/**
	 * Adopts inConfig's items while carrying over injection and beacon state from matching items
	 * already held here. The item objects are shared with inConfig and modified in place; only the
	 * lists are new. If several old items match, the last match wins. Items with no match keep
	 * whatever state they arrived with.
	 */
	public void deepCopy(MPTouchConfig inConfig) {
		
		List<MPTouchPageGroup> inPageGroups = new ArrayList<MPTouchPageGroup>(inConfig.getTouchPageGroups());
		for (MPTouchPageGroup inPageGroup : inPageGroups) {
			for (MPTouchPageGroup pageGroup : _pageGroups) {
				if (inPageGroup.isEqualToPageGroup(pageGroup)) {
					inPageGroup.setHasResponderInjected(pageGroup.hasResponderInjected());
					inPageGroup.setPageGroupValue(pageGroup.getPageGroupValue());
				}
			}
		}
		
		// Assigned only after the merge loop, because the loop reads the old _pageGroups.
		_pageGroups = inPageGroups;
				
		List<MPTouchMetric> inMetrics = new ArrayList<MPTouchMetric>(inConfig.getTouchMetrics());
		for (MPTouchMetric inMetric : inMetrics) {
			for (MPTouchMetric metric : _metrics) {
				if (inMetric.isEqualToMetric(metric)) {
					inMetric.setHasResponderInjected(metric.hasResponderInjected());
					inMetric.setBeaconSent(metric.getBeaconSent());
				}
			}
		}
		
		_metrics = inMetrics;
		
		List<MPTouchTimer> inTimers = new ArrayList<MPTouchTimer>(inConfig.getTouchTimers());
		for (MPTouchTimer inTimer : inTimers) {
			for (MPTouchTimer timer : _timers) {
				if (inTimer.isEqualToTimer(timer)) {
					inTimer.setHasStartTimerResponderInjected(timer.hasStartTimerResponderInjected());
					inTimer.setHasEndTimerResponderInjected(timer.hasEndTimerResponderInjected());
					// An incoming timer's own beacon is kept when the matching old timer has none.
					if (timer.getBeacon() != null) {
						// only set the beacon if it is not null
						inTimer.setBeacon(timer.getBeacon());
					}
				}
			}
		}

		_timers = inTimers;
		
		List<MPTouchDimension> inDimensions = new ArrayList<MPTouchDimension>(inConfig.getTouchDimensions());
		for (MPTouchDimension inDimension : inDimensions) {
			for (MPTouchDimension dimension : _dimensions) {
				if (inDimension.isEqualToDimension(dimension)) {
					inDimension.setHasResponderInjected(dimension.hasResponderInjected());
					inDimension.setBeaconSent(dimension.getBeaconSent());
				}
			}
		}
		
		_dimensions = inDimensions;
	};
	
	/**
	 * Returns a string description of the config object for use in debug logs.
	 * @return string representation of this config object.
	 */
	@Override
	public String toString()
	{
		StringBuilder pageGroupsString = new StringBuilder();
		for(MPTouchPageGroup pageGroup : getTouchPageGroups())
		{
			// Null entries are printed as empty text.
			pageGroupsString = pageGroupsString.append((pageGroup == null) ? "" : pageGroup);
		}

		StringBuilder metricsString = new StringBuilder();
		for(MPTouchMetric metric : getTouchMetrics())
		{
			metricsString = metricsString.append((metric == null) ? "" : metric);
		}
		
		StringBuilder timersString = new StringBuilder();
		for(MPTouchTimer timer : getTouchTimers())
		{
			timersString = timersString.append((timer == null) ? "" : timer);
		}
		
		StringBuilder dimensionsString = new StringBuilder();
		for(MPTouchDimension dimension : getTouchDimensions())
		{
			dimensionsString = dimensionsString.append((dimension == null) ? "" : dimension);
		}
		
		String touchConfigString = "[MPTouchConfig: pageGroups=(" + pageGroupsString +
				"), metrics=(" + metricsString +
				"), timers=(" + timersString +
				"), dimensions=(" + dimensionsString +
				")]";

		return touchConfigString;
	}
	
	/**
	 * Returns the metrics associated with this touch configuration.
	 * @return list of MPTouchMetric objects associated with touch config.
	 */
	public List<MPTouchMetric> getTouchMetrics()
	{
		return _metrics;
	}
	
	/**
	 * Sets the metrics associated with this touch configuration.
	 * @param touchMetrics list of MPTouchMetric objects.
	 */
	public void setTouchMetrics(List<MPTouchMetric> touchMetrics)
	{
		_metrics = touchMetrics;
	}
	
	/**
	 * Returns the timer objects associated with this touch configuration.
	 * @return list of MPTouchTimer objects associated with this touch config.
	 */
	public List<MPTouchTimer> getTouchTimers()
	{
		return _timers;
	}
	
	/**
	 * Sets the timer associated with this touch configuration.
	 * @param touchTimers list of MPTouchTimer objects.
	 */
	public void setTouchTimers(List<MPTouchTimer> touchTimers)
	{
		_timers = touchTimers;
	}
	
	/**
	 * Returns the page groups associated with this touch configuration.
	 * @return list of MPTouchPageGroup objects associated with this touch config.
	 */
	public List<MPTouchPageGroup> getTouchPageGroups()
	{
		return _pageGroups;
	}
	
	/**
	 * Sets the page groups associated with this touch configuration.
	 * @param touchPageGroups list of MPTouchPageGroup objects.
	 */
	public void setTouchPageGroups(List<MPTouchPageGroup> touchPageGroups)
	{
		_pageGroups = touchPageGroups;
	}
	
	/**
	 * Returns the dimension objects associated with this touch configuration.
	 * @return list of MPTouchDimension objects associated with this touch config.
	 */
	public List<MPTouchDimension> getTouchDimensions()
	{
		return _dimensions;
	}
	
	/**
	 * Sets the dimensions associated with this touch configuration.
	 * @param touchDimensions list of MPTouchDimension objects.
	 */
	public void setTouchDimensions(List<MPTouchDimension> touchDimensions)
	{
		_dimensions = touchDimensions;
	}

}
