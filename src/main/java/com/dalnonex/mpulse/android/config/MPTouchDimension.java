/*
 * Parses one JSON object string into optional name, type, label, dataType and pageGroup strings,
 * an integer index, and nested condition, action and extract objects built from their own JSON
 * text. It also carries two flags, beacon-sent and responder-injected, that callers change after
 * construction through setters. Parsing runs only once, from the constructor, because initWithJson
 * is private. Equality compares every parsed field including index. hashCode uses the same fields
 * but leaves out index. Neither uses the two flags, so flipping them never moves an instance
 * within a hash set or map.
 */
package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MPTouchDimension {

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
	 * Reset to false on each non-null parse and afterwards changed only by setBeaconSent. It shows
	 * in toString as YES or NO but takes no part in equality or hashing.
	 */
	private boolean _beaconSent;
	
	private boolean _hasResponderInjected;

	public MPTouchDimension(String jsonDataString) {

		this.initWithJson(jsonDataString);
	}

	private void initWithJson(String jsonDataString) {

		// A null string skips all parsing, leaving Java defaults: null strings and nested objects,
		// index 0, both flags false.
		if (jsonDataString != null) {
			try {
				// Malformed text throws here before any field is assigned. A later failure, such
				// as an index that cannot be read as an int, stops parsing midway, so fields read
				// before it keep their values and the rest stay at defaults.
				JSONObject jsonData = new JSONObject(jsonDataString);

				_name = jsonData.has("name") ? jsonData.getString("name")
						: null;
				// A missing index becomes 0, so an absent index and an explicit 0 compare equal.
				_index = jsonData.has("index") ? jsonData.getInt("index") : 0;
				_type = jsonData.has("type") ? jsonData.getString("type")
						: null;
				_label = jsonData.has("label") ? jsonData.getString("label")
						: null;
				_dataType = jsonData.has("dataType") ? jsonData
						.getString("dataType") : null;

				// Each nested rule is passed on as JSON text for its own class to parse; a missing
				// key leaves the field null, which toString prints as an empty string.
				if (jsonData.has("condition")) {
					_condition = new MPTouchCondition(
							jsonData.getString("condition"));
				}
				if (jsonData.has("action")) {
					_action = new MPTouchAction(jsonData.getString("action"));
				}
				if (jsonData.has("extract")) {
					_extract = new MPTouchExtract(
							jsonData.getString("extract"));
				}
				if (jsonData.has("pageGroup")) {
					_pageGroup = jsonData.getString("pageGroup");
				}

			} catch (JSONException e) {
				MPLog.report("JSONException from initWithJson", e);
			}

			// Placed after the catch, so a failed parse still leaves both flags false.
			_hasResponderInjected = false;
			_beaconSent = false;
		}
	}

	public String toString() {

		String descriptionString = "[MPTouchDimension: beacon sent "
				+ (_beaconSent ? "YES" : "NO") + ", pageGroup= " + _pageGroup
				+ ", name= " + _name + ", index= " + _index + ", type= "
				+ _type + ", label= " + _label + ", dataType= " + _dataType
				+ ", condition= " + (_condition == null ? "" : _condition)
				+ ", action= " + (_action == null ? "" : _action)
				+ ", extract= " + (_extract == null ? "" : _extract) + "]";

		return descriptionString;
	}

	public int hashCode() {
		// Index is compared in isEqualToDimension but not hashed here. For example, rules
		// differing only in index 1 versus 2 share a hash yet are unequal, which still keeps
		// hashCode consistent with equals.
		return Arrays.hashCode(new Object[] { _name, _type, _label, _dataType,
				_action, _condition, _extract, _pageGroup });
	}

	public boolean isEqualToDimension(MPTouchDimension otherObject) {

		if (otherObject == null) {
			return false;
		} else {
			boolean indexEqual = _index == otherObject.getIndex() ? true : false;

			// Each field matches when both sides are null or this side's equals accepts the
			// other's value. A null on only one side is a mismatch, and nested fields rely on
			// their own classes' equals.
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
		// instanceof is false for null, so equals(null) returns false before the cast.
		if (!(otherObject instanceof MPTouchDimension)) {
			return false;
		}

		MPTouchDimension castedObject = (MPTouchDimension) otherObject;
		return this.isEqualToDimension(castedObject);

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
		return this._dataType;
	}

}
