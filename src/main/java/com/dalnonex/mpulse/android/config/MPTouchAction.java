package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a action load from Touch config data.
 */
public class MPTouchAction
{
	/**
	 * Stays null when the JSON has no "name" key, fails to parse, or is null.
	 */
	private String _name;
	
	/**
	 * Parses passed json string into properties of Action object.
	 */
	public MPTouchAction(String json)
	{
		initWithJson(json);
	}
	
	/**
	 * Initialize member variables from passed json.
	 * @param jsonString the JSON used to initialize.
	 */
	public void initWithJson(String jsonString)
	{		
		// Extract name
		if (jsonString == null)
			return;

		try
		{
			JSONObject json = new JSONObject(jsonString);
			_name = json.has("name") ? json.getString("name") : null;
		}
		catch (JSONException ex)
		{
			// Parse errors are only logged; _name keeps its previous value.
			MPLog.report("JSONException from initWithJson", ex);
		}
	}
	
	/**
	 * Returns a string description of the action object for use in debug logs.
	 * @return string representation of this action object.
	 */
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("[MPTouchAction : name= ");
		
		if(_name == null)
		{
			b.append("");
		}
		else 
		{
			b.append(_name);
		}
		
		b.append(", locator= ");
		b.append("]");
		return b.toString();
	}

	/**
	 * Returns hashcode of this action object.
	 * @return int representing hashcode.
	 */
	@Override
	public int hashCode()
	{
		// Only the name is hashed, matching equality, which compares only the name.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		return result;
	}

	/**
	 * Returns boolean representing if passed action is equivalent to this action.
	 * @param action action object to check.
	 * @return boolean representing object equality.
	 */
	public boolean isEqualToAction(MPTouchAction action)
	{
		if(action == null)
		{
			return false;
		}

		// Two null names count as equal.
		boolean nameEqual = (_name == null && action.getName() == null) 
				|| (_name != null &&_name.equals(action.getName()));
		
		boolean locatorEqual = true;
			
		return nameEqual && locatorEqual;
	}

	/**
	 * Returns boolean representing if passed object is equivalent to this action.
	 * @param cmp action object to check.
	 * @return boolean representing object equality.
	 */
	@Override
	public boolean equals(Object cmp)
	{
		// Requires the exact same class, so a subclass instance never equals an MPTouchAction.
		if(cmp != null && getClass() == cmp.getClass())
		{
			if(this == cmp)
				return true;

			MPTouchAction temp = (MPTouchAction)cmp;
			return isEqualToAction(temp);
		}

		return false;
	}
	
	/** 
	 * Return the value of the action's name 
	 */
	public String getName() {
		return _name;
	}
	
}
