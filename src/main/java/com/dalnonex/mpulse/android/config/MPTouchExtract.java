/*
 * Parses one JSON object string into three optional strings (accessor, property name and fixed
 * value) that callers read through getters. Equality and hashing both use exactly these three
 * fields, so equal instances always produce the same hash.
 */
package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MPTouchExtract {

	private String _accessor;
	private String _propertyName;
	private String _fixedValue;


	public MPTouchExtract(String jsonDataString) {
		
		this.initWithJson(jsonDataString);
	}
	
	/**
	 * Public, so it can run again on an existing instance. A later call overwrites all three
	 * fields, and a key missing from the new JSON sets its field back to null. A null string
	 * changes nothing.
	 */
	public void initWithJson(String jsonDataString) {
		
		if (jsonDataString != null) {
			try {
				// On malformed JSON the exception is logged and no field is assigned, so a fresh
				// instance keeps three nulls.
				JSONObject jsonData = new JSONObject(jsonDataString);
				
				_accessor = jsonData.has("accessor") ? jsonData
						.getString("accessor") : null;
				_fixedValue = jsonData.has("fixedValue") ? jsonData
						.getString("fixedValue") : null;
				_propertyName = jsonData.has("propertyName") ? jsonData
						.getString("propertyName") : null;

			} catch (JSONException e) {
				MPLog.report("JSONException from initWithJson", e);
			}
		}
	}

	public String toString() {
		String descriptionString = "[MPTouchExtract: accessor= "
				+ _accessor
				+ ", locator= "
				+ ", fixed value= " + _fixedValue
				+ ", propertyName= " + _propertyName
				+ "]";
		return descriptionString;
	}

	public int hashCode() {
		return Arrays
				.hashCode(new Object[] { _accessor, _propertyName, _fixedValue });
	}

	public boolean isEqualToCondition(MPTouchExtract object) {

		if (object == null) {
			return false;
		} else {
			// Each field matches when both sides are null or the strings are equal; a null on only
			// one side makes the whole comparison false.
			boolean accessorEqual = (_accessor == null && object.getAccessor() == null)
					|| (_accessor != null && _accessor.equals(object.getAccessor()));
			boolean propertyNameEqual = (_propertyName == null && object.getPropertyName() == null)
					|| (_propertyName != null && _propertyName.equals(object.getPropertyName()));
			boolean fixedValueEqual = (_fixedValue == null && object.getFixedValue() == null)
					|| (_fixedValue != null && _fixedValue.equals(object.getFixedValue()));

			boolean locatorEqual = true;
			
			if (accessorEqual && locatorEqual && propertyNameEqual && fixedValueEqual) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean equals(Object crossObject) {
		// Null and other types fail instanceof and return false before isEqualToCondition runs.
		if (!(crossObject instanceof MPTouchExtract)) {
			return false;
		}

		MPTouchExtract castedObject = (MPTouchExtract) crossObject;
		return this.isEqualToCondition(castedObject);

	}
	
	public String getAccessor() {
		return _accessor;
	}
	
	public String getPropertyName() {
		return _propertyName;
	}
	
	public String getFixedValue() {
		return _fixedValue;
	}

}
