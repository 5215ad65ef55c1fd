/*
 * Parses one JSON object string into a metric rule with the same layout as the dimension class:
 * optional name, type, label, dataType and pageGroup strings, an integer index, and nested
 * condition, action and extract objects parsed from their own JSON text. Beacon-sent and
 * responder-injected flags start false and are later changed by callers. The private initWithJson
 * runs only from the constructor. isEqualToMetric compares all parsed fields including index,
 * while hashCode omits index. Neither touches the flags, so updating them never disturbs
 * hash-based lookup.
 */
package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MPTouchMetric {

	private String _name;
	private int _index;
	private String _type;
	private String _label;
	private String _dataType;
	private MPTouchAction _action;
	private MPTouchCondition _condition;
	private MPTouchExtract _extract;
	private String _pageGroup;

	/**
	 * Reset to false on every non-null parse, then changed only by setBeaconSent. It is printed by
	 * toString but ignored by equality and hashing.
	 */
	private boolean _beaconSent;
	
	private boolean _hasResponderInjected;

	public MPTouchMetric(String jsonDataString) {

		this.initWithJson(jsonDataString);
	}

	private void initWithJson(String jsonDataString) {

		// With a null string nothing is parsed: the strings and nested objects stay null, index
		// stays 0 and both flags stay false.
		if (jsonDataString != null) {
			try {
				// Malformed JSON fails here with nothing assigned. A failure on a later key, for
				// instance an index that is not numeric, leaves the earlier fields set and the
				// later ones at defaults, and the exception is only logged.
				JSONObject jsonData = new JSONObject(jsonDataString);

				_name = jsonData.has("name") ? jsonData.getString("name")
						: null;
				// A missing index yields 0, indistinguishable in equality from an explicit 0.
				_index = jsonData.has("index") ? jsonData.getInt("index") : 0;
				_type = jsonData.has("type") ? jsonData.getString("type")
						: null;
				_label = jsonData.has("label") ? jsonData.getString("label")
						: null;
				_dataType = jsonData.has("dataType") ? jsonData
						.getString("dataType") : null;

				// Nested rules are handed over as JSON text for their own classes to parse; an
				// absent key keeps the field null, and toString then prints an empty string for
				// it.
				if (jsonData.has("condition")) {
					_condition = new MPTouchCondition(
							jsonData.getString("condition"));
				}

				if (jsonData.has("action")) {
					_action = new MPTouchAction(jsonData.getString("action"));
				}

				if (jsonData.has("extract")) {
					_extract = new MPTouchExtract(jsonData.getString("extract"));
				}

				if (jsonData.has("pageGroup")) {
					_pageGroup = jsonData.getString("pageGroup");
				}

			} catch (JSONException e) {
				MPLog.report("JSONException from initWithJson", e);
			}

			// After the catch on purpose of order, so a parse that failed partway still ends with
			// both flags false.
			_hasResponderInjected = false;
			_beaconSent = false;
		}
	}

	public String toString() {

		String descriptionString = "[MPTouchMetric: beacon sent "
				+ (_beaconSent ? "YES" : "NO") + ", pageGroup= " + _pageGroup
				+ ", name= " + _name + ", index= " + _index + ", type= "
				+ _type + ", label= " + _label + ", dataType= " + _dataType
				+ ", condition= " + (_condition == null ? "" : _condition)
				+ ", action= " + (_action == null ? "" : _action)
				+ ", extract= " + (_extract == null ? "" : _extract) + "]";

		return descriptionString;
	}

	public int hashCode() {
		// Index is left out although isEqualToMetric compares it. Two metrics differing only in
		// index 3 versus 4 therefore share a hash but are unequal, which keeps the hash consistent
		// with equals.
		return Arrays.hashCode(new Object[] { _name, _type, _label, _dataType,
				_action, _condition, _extract, _pageGroup });
	}

	public boolean isEqualToMetric(MPTouchMetric otherObject) {

		if (otherObject == null) {
			return false;
		} else {
			boolean indexEqual = _index == otherObject.getIndex() ? true : false;

			// Each field matches when both are null or this side's equals accepts the other's
			// value; nested fields defer to their own equals.
			boolean nameEqual = (_name == null && otherObject.getName() == null)
					|| (_name != null && _name.equals(otherObject.getName())) ? true
					: false;
			boolean typeEqual = (_type == null && otherObject.getType() == null)
					|| (_type != null && _type.equals(otherObject.getType())) ? true
					: false;
			boolean labelEqual = (_label == null && otherObject.getLabel() == null)
					|| (_label != null && _label.equals(otherObject.getLabel())) ? true
					: false;
			boolean dataTypeEqual = (_dataType == null && otherObject
					.getDataType() == null)
					|| (_dataType != null && _dataType.equals(otherObject
							.getDataType())) ? true : false;

			boolean actionEqual = (_action == null && otherObject.getAction() == null)
					|| (_action != null && _action.equals(otherObject
							.getAction())) ? true : false;
			boolean conditionEqual = (_condition == null && otherObject
					.getCondition() == null)
					|| (_condition != null && _condition.equals(otherObject
							.getCondition())) ? true : false;
			boolean extractEqual = (_extract == null && otherObject
					.getExtract() == null)
					|| (_extract != null && _extract.equals(otherObject
							.getExtract())) ? true : false;
			boolean pageGroupEqual = (_pageGroup == null && otherObject
					.getPageGroup() == null)
					|| (_pageGroup != null && _pageGroup.equals(otherObject
							.getPageGroup())) ? true : false;

			if (indexEqual && nameEqual && typeEqual && labelEqual
					&& dataTypeEqual && actionEqual && conditionEqual
					&& extractEqual && pageGroupEqual) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean equals(Object otherObject) {
		// Null fails the instanceof test, so equals(null) returns false without reaching
		// isEqualToMetric.
		if (!(otherObject instanceof MPTouchMetric)) {
			return false;
		}

		MPTouchMetric castObject = (MPTouchMetric) otherObject;
		return this.isEqualToMetric(castObject);

	}

	// Accessors
	public String getName() {
		return _name;
	}

	public int getIndex() {
		return _index;
	}

	public String getType() {
		return _type;
	}

	public String getLabel() {
		return _label;
	}

	public MPTouchExtract getExtract() {
		return _extract;
	}

	public String getPageGroup() {
		return _pageGroup;
	}

	public void setBeaconSent(boolean beaconSent) {
		_beaconSent = beaconSent;
	}

	public MPTouchAction getAction() {
		return _action;
	}

	public MPTouchCondition getCondition() {
		return _condition;
	}

	public boolean getBeaconSent() {
		return _beaconSent;
	}
	
	public boolean hasResponderInjected() {
		return this._hasResponderInjected;
	}
	
	public void setHasResponderInjected(boolean hasResponderInjected) {
		this._hasResponderInjected = hasResponderInjected;
	}


	public String getDataType() {
		return _dataType;
	}

}
