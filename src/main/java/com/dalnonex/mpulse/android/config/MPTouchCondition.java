package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a condition load from Touch config data.
 * The condition is used to determine if a startTimer Touch injector should fire.
 */
public class MPTouchCondition
{
	/**
	 * Each of the three fields is null when its key is absent or the JSON is null or unparsable.
	 */
	private String _accessor;
	private String _propertyName;
	private String _value;

	public MPTouchCondition(String json)
	{
		initWithJson(json);
	}
	
	/**
	 * Initialize member variables from passed json.
	 * @param jsonString the JSON used to initialize.
	 */
	public void initWithJson(String jsonString)
	{
		
		if (jsonString == null)
			return;

		try
		{
			JSONObject json = new JSONObject(jsonString);
			
			_accessor = json.has("accessor") ? json.getString("accessor") : null;
			_propertyName = json.has("propertyName") ? json.getString("propertyName") : null;
			_value = json.has("value") ? json.getString("value") : null;
		}
		catch (JSONException ex)
		{
			// Parse errors are only logged. Fields assigned before the failing call keep their
			// values; the rest keep their previous ones.
			MPLog.report("JSONException from initWithJson", ex);
		}
	}
	
	/**
	 * Returns a string description of the condition object for use in debug logs.
	 * @return string representation of this condition object.
	 */
	@Override
	public String toString()
	{
			
		String TouchConditionString =
				"[MPTouchCondition: accessor= " + _accessor +
				", locator= " +
				", propertyName= " + _propertyName +
				", value= " + _value + "]";

		return TouchConditionString;
	}
	
	/**
	 * Returns hashcode of this condition object.
	 * @return int representing hashcode.
	 */
	@Override
	public int hashCode()
	{
		// Hashes the same three fields that isEqualToCondition compares, so equal conditions hash
		// alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_accessor == null) ? 0 : _accessor.hashCode());
		result = prime * result + ((_propertyName == null) ? 0 : _propertyName.hashCode());
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
		return result;
	}
	
	/**
	 * Returns boolean representing if passed condition is equivalent to this condition.
	 * @param conditionObject condition object to check.
	 * @return boolean representing object equality.
	 */
	public boolean isEqualToCondition(MPTouchCondition conditionObject)
	{
		if(conditionObject == null)
		{
			return false;
		}

		// Two null values count as equal, here and for the other fields.
		boolean accessorEqual = (_accessor == null && conditionObject.getAccessor() == null) 
				|| (_accessor != null &&_accessor.equals(conditionObject.getAccessor()));

		boolean locatorEqual = true;

		boolean propertyNameEqual = (_propertyName == null && conditionObject.getPropertyName() == null) 
				|| (_propertyName != null &&_propertyName.equals(conditionObject.getPropertyName()));
		
		boolean valueEqual = (_value == null && conditionObject.getValue() == null) 
			|| (_value != null &&_value.equals(conditionObject.getValue()));

		return accessorEqual && locatorEqual && propertyNameEqual && valueEqual;
	}
	
	/**
	 * Returns boolean representing if passed object is equivalent to this condition.
	 * @param cmp condition object to check.
	 * @return boolean representing object equality.
	 */
	@Override
	public boolean equals(Object cmp)
	{
		// instanceof accepts subclasses and rejects null, unlike MPTouchAction.equals, which
		// demands the exact class.
		if(cmp instanceof MPTouchCondition)
		{
			final MPTouchCondition temp = (MPTouchCondition)cmp;
			return isEqualToCondition(temp);
		}
	
		return false;
	}
	
	public String getAccessor() {
		return _accessor;
	}
	
	public String getPropertyName() {
		return _propertyName;
	}
	
	public String getValue() {
		return _value;
	}
}
