package com.dalnonex.mpulse.android.config;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.beacons.MPTimerBeacon;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** MPTimer parsed from the MPulse Series Configuration JSON data. */
public class MPTouchTimer {

    /** Timer Name. */
    private String _name;

    /** Timer Index in MPConfig. */
    private int _index;

    /** Timer Type. */
    private String _type;

    /** Timer Label. */
    private String _label;

    /** MPTouch Start action that starts the timer. */
    private MPTouchAction _startAction;

    /** MPTouch Start condition that starts the timer. */
    private MPTouchCondition _startCondition;

    /** MPTouch End action that ends the timer. */
    private MPTouchAction _endAction;

    /** MPTouch End condition that ends the timer. */
    private MPTouchCondition _endCondition;

    /** PageGroup the MPTimer was parsed for. */
    private String _pageGroup;

    /** BW MPTimerBeacon for the MPTimer. */
    private MPTimerBeacon _beacon;

    /** True if the custom timer for the startAction/startCondition was hooked up by MPTouch. */
    private boolean _hasStartTimerResponderInjected;

    /** True if the custom timer for the endAction/endCondition was hooked up by MPTouch. */
    private boolean _hasEndTimerResponderInjected;

    /** Creates a new MPTimer. */
    public MPTouchTimer(String jsonDataString) {
        // Parsing happens here, so a null string yields a timer whose fields all keep their
        // defaults (null, 0 and false).
        initWithJson(jsonDataString);
    }

    /** Parses the MPtouchTimer from the passed in JSON data String. */
    public void initWithJson(String jsonDataString) {

        if (jsonDataString != null) {

            try {

                // Get the timer dictionary
                JSONObject jsonData = new JSONObject(jsonDataString);

                // Get the Timer properties

                _name = jsonData.has("name") ? jsonData.getString("name") : null;

                // A missing index becomes 0, and equality compares that 0 like any other index.
                _index = jsonData.has("index") ? jsonData.getInt("index") : 0;

                _type = jsonData.has("type") ? jsonData.getString("type") : null;

                _label = jsonData.has("label") ? jsonData.getString("label") : null;

                // Get the start/end events

                if (jsonData.has("start") && jsonData.has("end")) {

                    // Start and end are read only as a pair, so if either key is missing neither
                    // side gets an action or condition. A non-object value for either key throws
                    // and lands in the catch below.
                    JSONObject startNode = jsonData.getJSONObject("start");
                    JSONObject endNode = jsonData.getJSONObject("end");

                    // If a starting action exists, create it

                    if (startNode.has("action")) {

                        // The action value is read as a string and handed whole to MPTouchAction.
                        _startAction = new MPTouchAction(startNode.getString("action"));
                    }

                    // If a starting condition exists, create it

                    if (startNode.has("condition")) {

                        _startCondition = new MPTouchCondition(startNode.getString("condition"));
                    }

                    // If an ending action exists, create it

                    if (endNode.has("action")) {

                        _endAction = new MPTouchAction(endNode.getString("action"));
                    }

                    // If an ending condition exists, create it

                    if (endNode.has("condition")) {

                        _endCondition = new MPTouchCondition(endNode.getString("condition"));
                    }
                }

                // Set the page group
                if (jsonData.has("pageGroup")) {

                    // Without a pageGroup key the field keeps whatever it held before this call.
                    _pageGroup = jsonData.getString("pageGroup");
                }

            }
            catch (JSONException e)
            {
                // Parse errors are logged, not rethrown, so the constructor always returns a
                // timer. Fields read before the failing key keep their values and later ones stay
                // unset. For example, "index": "abc" makes getInt throw, leaving name set but
                // type, label, events and pageGroup unset.
                MPLog.report("JSONException from initWithJson", e);
            }

            // Set the default value for the hasStartTimerResponderInjected/hasEndTimerResponderInjected property

            _hasStartTimerResponderInjected = false;
            // The reset runs even after a caught exception, so re-parsing an existing timer clears
            // both injected flags. A null string skips it and leaves them unchanged.
            _hasEndTimerResponderInjected = false;
        }
    }

    /** True if this timer has a start action */
    public boolean isStartAction() {
        
        // An action object whose name is null or empty counts as no start action.
        return (_startAction != null &&
                _startAction.getName() != null &&
        		!_startAction.getName().isEmpty());
    }

    /** True if this timer has a start condition */
    public boolean isStartCondition() {
        
        // A condition counts only if its accessor is non-null and non-empty.
        return (_startCondition != null &&
                _startCondition.getAccessor() != null &&
                !_startCondition.getAccessor().isEmpty());
    }

    /** True if this timer has an end action */
    public boolean isEndAction() {

        // Same rule as the start action: the name must be non-null and non-empty.
        return (_endAction != null &&
                _endAction.getName() != null &&
                !_endAction.getName().isEmpty());
    }

    /** True if this timer has an end condition */
    public boolean isEndCondition() {

        // Same rule as the start condition: the accessor must be non-null and non-empty.
        return (_endCondition != null &&
                _endCondition.getAccessor() != null &&
                !_endCondition.getAccessor().isEmpty());
    }

    /** Returns a text description of this MPTimer. */
    @Override
    public String toString() {
        
        String StartTimerResponderInjected = (_hasStartTimerResponderInjected) ? "YES" : "NO";
        String EndTimerResponderInjected = (_hasEndTimerResponderInjected) ? "YES" : "NO";

        return "[MPTouchTimer: " + "hasStartTimerResponderInjected " + StartTimerResponderInjected
                + "hasEndTimerResponderInjected " + EndTimerResponderInjected
                + ", beacon= " + _beacon
                + ", name= " + _name
                + ", index= " + _index
                + ", type= " + _type
                + ", label= " + _label
                + ", startAction= " + ((_startAction == null) ? "" : _startAction)
                + ", startCondition= " + ((_startCondition == null) ? "" : _startCondition)
                + ", endAction= " + ((_endAction == null) ? "" : _endAction)
                + ", endCondition= " + ((_endCondition == null) ? "" : _endCondition)
                + ", pageGroup= " + _pageGroup
                + "]";
    }

    /** Returns a hash code. */
    @Override
    public int hashCode() {

        // Index, beacon and the injected flags are left out of the hash. Every field hashed here
        // is also compared by isEqualToTimer, so equal timers always hash alike. Timers differing
        // only by index share a hash.
        return Arrays.hashCode(new Object[] {
            _name, _type, _label, _startAction, _startCondition, _endAction, _endCondition, _pageGroup
        });
    }

    /** Compares two timers for equality and returns true if the properties of the timers match. */
    public boolean isEqualToTimer(MPTouchTimer touch) {

        boolean result = false;

        if (touch != null) {

            // Equality covers index and every parsed field but not the beacon or the injected
            // flags, so a timer stays equal to its unhooked copy after being hooked up.
            boolean haveEqualIndex = (_index == touch.getIndex());

            // Check if the names are equal, or both are null

            boolean haveEqualNames = (_name == null && touch.getName() == null) ||
                    (_name != null && _name.equals(touch.getName()));

            // Check if the types are equal, or both are null

            boolean haveEqualTypes = (_type == null && touch.getType() == null) ||
                    (_type != null && _type.equals(touch.getType()));

            // Check if the labels are equal, or both are null

            boolean haveEqualLabels = (_label == null && touch.getLabel() == null) ||
                    (_label != null && _label.equals(touch.getLabel()));

            // Check if the startActions are equal, or both are null

            boolean haveEqualStartActions = (_startAction == null && touch.getStartAction() == null) ||
                    (_startAction != null && _startAction.equals(touch.getStartAction()));

            // Check if the startConditions are equal, or both are null

            boolean haveEqualStartConditions = (_startCondition == null && touch.getStartCondition() == null) ||
                    (_startCondition != null && _startCondition.equals(touch.getStartCondition()));

            // Check if the endActions are equal, or both are null

            boolean haveEqualEndActions = (_endAction == null && touch.getEndAction() == null) ||
                    (_endAction != null && _endAction.equals(touch.getEndAction()));

            // Check if the endConditions are equal, or both are null

            boolean haveEqualEndConditions = (_endCondition == null && touch.getEndCondition() == null) ||
                    (_endCondition != null && _endCondition.equals(touch.getEndCondition()));

            // Check if the pageGroups are equal, or both are null

            boolean haveEqualPageGroups = (_pageGroup == null && touch.getPageGroup() == null) ||
                    (_pageGroup != null && _pageGroup.equals(touch.getPageGroup()));

            // If all the properties are the same, the two timers are equal

            if (haveEqualIndex &&
                    haveEqualNames &&
                    haveEqualTypes &&
                    haveEqualLabels &&
                    haveEqualStartActions &&
                    haveEqualStartConditions &&
                    haveEqualEndActions &&
                    haveEqualEndConditions &&
                    haveEqualPageGroups) {

                result = true;
            }
        }

        return result;
    }

    /// Compares an object to the MPTimer and returns true if the object is an MPTimer with the same properties.
    @Override
    public boolean equals(Object object) {

        // Subclasses pass the instanceof check and are compared field by field like plain timers.
        return (object instanceof com.dalnonex.mpulse.android.config.MPTouchTimer) ? isEqualToTimer((com.dalnonex.mpulse.android.config.MPTouchTimer)object) : false;
    }

    /**
     * Getter for hasStartTimerResponderInjected.
     */
    public boolean hasStartTimerResponderInjected() {
        return _hasStartTimerResponderInjected;
    }

    /**
     * Setter for hasStartTimerResponderInjected.
     */
    public void setHasStartTimerResponderInjected(boolean _hasStartTimerResponderInjected) {
        this._hasStartTimerResponderInjected = _hasStartTimerResponderInjected;
    }

    /**
     * Getter for hasEndTimerResponderInjected.
     */
    public boolean hasEndTimerResponderInjected() {
        return _hasEndTimerResponderInjected;
    }

    /**
     * Setter for hasEndTimerResponderInjected.
     */
    public void setHasEndTimerResponderInjected(boolean _hasEndTimerResponderInjected) {
        this._hasEndTimerResponderInjected = _hasEndTimerResponderInjected;
    }

    /**
     * Getter for name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Getter for index.
     */
    public int getIndex() {
        return _index;
    }

    /**
     * Getter for type.
     */
    public String getType() {
        return _type;
    }

    /**
     * Getter for label.
     */
    public String getLabel() {
        return _label;
    }

    /**
     * Getter for pageGroup.
     */
    public String getPageGroup() {
        return _pageGroup;
    }

    /**
     * Getter for startAction.
     */
    public MPTouchAction getStartAction() {
        return _startAction;
    }

    /**
     * Getter for startCondition.
     */
    public MPTouchCondition getStartCondition() {
        return _startCondition;
    }

    /**
     * Getter for endAction.
     */
    public MPTouchAction getEndAction() {
        return _endAction;
    }

    /**
     * Getter for endCondition.
     */
    public MPTouchCondition getEndCondition() {
        return _endCondition;
    }

    /**
     *  Getter for beacon.
     */
    public MPTimerBeacon getBeacon() {
        return _beacon;
    }

    /**
     * Setter for beacon.
     */
    public void setBeacon(MPTimerBeacon beacon) {
        this._beacon = beacon;
    }
}
