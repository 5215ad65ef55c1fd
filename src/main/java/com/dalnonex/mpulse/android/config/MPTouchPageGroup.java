/*
 * Parses one JSON object string into name, index, type and label plus nested condition, action and
 * extract objects. It also holds a value string and a responder-injected flag that are filled in
 * only after construction, through setters. Unlike the dimension and metric classes here, it reads
 * no dataType or pageGroup key and has no beacon flag. Equality compares the parsed fields
 * including index, and hashCode omits index. Neither uses the value string or the flag, so callers
 * can set those on an instance already held in a hash set or map.
 */
package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MPTouchPageGroup {

	private MPTouchCondition _condition;
	private MPTouchAction _action;
	private MPTouchExtract _extract;
	/**
	 * Never read from JSON; it stays null until setPageGroupValue is called.
	 */
	private String _pageGroupValue;

	private String _name;
	private int _index;
	private String _type;
	private String _label;

	private boolean _hasResponderInjected;

	public MPTouchPageGroup(String jsonDataString) {

		this.initWithJson(jsonDataString);
	}

	/**
	 * Public, so it can re-parse an existing instance. The strings and index are overwritten,
	 * falling back to null or 0 when their keys are missing. The nested objects are assigned only
	 * when their keys are present, so a re-parse without "condition" keeps the old condition. A
	 * null string changes nothing.
	 */
	public void initWithJson(String jsonDataString) {
		if (jsonDataString != null) {
			try {
				// Malformed text throws here before any assignment. A later failure leaves earlier
				// fields set, and the exception is only logged.
				JSONObject jsonData = new JSONObject(jsonDataString);

				_name = jsonData.has("name") ? jsonData.getString("name")
						: null;
				_index = jsonData.has("index") ? jsonData.getInt("index") : 0;
				_type = jsonData.has("type") ? jsonData.getString("type")
						: null;
				_label = jsonData.has("label") ? jsonData.getString("label")
						: null;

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
			} catch (JSONException e) {
				MPLog.report("JSONException from initWithJson", e);
			}

			// Runs after the catch, so any non-null parse, even a failed one or a re-parse, leaves
			// the flag false.
			_hasResponderInjected = false;
		}
	}

	public String toString() {
		// Nested fields are concatenated directly, so an absent one prints as null, not the empty
		// string the other rule classes print.
		String descriptionString = "[MPTouchPageGroup: hasResponderInjected="
				+ (_hasResponderInjected ? "YES" : "NO") + ", pageGroupValue= "
				+ _pageGroupValue + ", name= " + _name + ", index= " + _index
				+ ", type= " + _type + ", label= " + _label + ", condition= "
				+ _condition + ", action= " + _action + ", extract= "
				+ _extract + "]";
		return descriptionString;
	}

	public int hashCode() {
		// Index is omitted, though isEqualToPageGroup compares it. Groups differing only in index
		// share a hash but stay unequal, which keeps hashCode consistent with equals.
		return Arrays.hashCode(new Object[] { _name, _type, _label, _action,
				_condition, _extract });
	}

	public boolean isEqualToPageGroup(MPTouchPageGroup object) {
		if (object == null) {
			return false;
		} else {
			boolean indexEqual = _index == object.getIndex() ? true : false;

			boolean nameEqual = (_name == null && object.getName() == null)
					|| (_name != null && _name.equals(object.getName())) ? true
					: false;
			boolean typeEqual = (_type == null && object.getType() == null)
					|| (_type != null && _type.equals(object.getType())) ? true
					: false;
			boolean labelEqual = (_label == null && object.getLabel() == null)
					|| (_label != null && _label.equals(object.getLabel())) ? true
					: false;

			boolean actionEqual = (_action == null && object.getAction() == null)
					|| (_action != null && _action.equals(object.getAction())) ? true
					: false;
			boolean conditionEqual = (_condition == null && object
					.getCondition() == null)
					|| (_condition != null && _condition.equals(object
							.getCondition())) ? true : false;
			boolean extractEqual = (_extract == null && object.getExtract() == null)
					|| (_extract != null && _extract.equals(object.getExtract())) ? true
					: false;

			if (indexEqual && nameEqual && typeEqual && labelEqual
					&& actionEqual && conditionEqual && extractEqual) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean equals(Object crossObject) {
		// instanceof rejects null, so equals(null) returns false before the cast.
		if (!(crossObject instanceof MPTouchPageGroup)) {
			return false;
		}

		MPTouchPageGroup castedObject = (MPTouchPageGroup) crossObject;
		return this.isEqualToPageGroup(castedObject);

	}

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

	public String getPageGroupValue() {
		return _pageGroupValue;
	}

	/**
	 * Not part of equals or hashCode, so changing it leaves equality and the hash unchanged.
	 */
	public void setPageGroupValue(String pageGroupValue) {
		_pageGroupValue = pageGroupValue;
	}

	public MPTouchAction getAction() {
		return _action;
	}

	public MPTouchCondition getCondition() {
		return _condition;
	}

	public boolean hasResponderInjected() {
		return _hasResponderInjected;
	}

	public void setHasResponderInjected(boolean hasResponderInjected) {
		this._hasResponderInjected = hasResponderInjected;
	}

}
