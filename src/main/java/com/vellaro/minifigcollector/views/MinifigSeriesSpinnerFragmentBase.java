package com.vellaro.minifigcollector.views;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.TabFragmentBase;
import com.vellaro.minifigcollector.events.MinifigCountsChangedEvent;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.models.MinifigSeries;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base class for Minifig fragments that would like to use the Series spinner.
 */
public abstract class MinifigSeriesSpinnerFragmentBase extends TabFragmentBase {
    /** bundle key for series id */
    public static final String BUNDLE_SERIES_KEY = "MINIFIG_SERIES_SPINNER_BASE_SERIES";

    /** current series we're showing */
    private Integer _series = MinifigSeries.SERIES_1_NUMBER;

    /** spinner object */
    private Spinner _spinner;

    /** spinner: hidden series when created */
    private String _spinnerHiddenSeries = null;

    /** spinner: seriesIds */
    private Integer[] _spinnerSeriesIds;

    /** spinner: map from series to position */
    private SparseIntArray _spinnerSeriesPosition;

    /** array of minifigs, updated as series changes */
    private ArrayList<Minifig> _seriesMinifigs;

    /** if minifig counts have been updated; this is reset when we switch to this page */
    private boolean _updateCounts = false;

    /**
     * Spinner selection
     */
    private final AdapterView.OnItemSelectedListener _spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                   final long id) {
            // For an ArrayAdapter the item id equals the position, so this is an index into
            // _spinnerSeriesIds. The bounds check skips any value outside the current array.
            int selectedPosition = (int) _spinner.getSelectedItemId();

            if (selectedPosition >= 0 && selectedPosition < _spinnerSeriesIds.length) {
                // Both values are boxed Integers, so equals compares values where == would compare
                // identity. Re-selecting the current series, including the initial setSelection,
                // does not reload.
                Integer series = _spinnerSeriesIds[selectedPosition];

                // did the series actually change?
                if (!_series.equals(series)) {
                    // update series
                    _series = series;

                    // reset minifigs
                    _seriesMinifigs = null;

                    // update the view
                    onSeriesChange();
                }
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    /**
     * Called when series on spinner is changed
     */
    protected abstract void onSeriesChange();

    /**
     * On Create View
     *
     * @param inflater  layout inflater
     * @param container container view
     * @param bundle    saved instance bundle
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        // The trace covers inflation, spinner setup and the child's own view setup until stop()
        // below.
        MinifigCollectorTrackerTrace startupTrace = ServiceLocator.tracker().trackFragmentStartup(getFragmentName());

        // get our view
        View rootView = inflater.inflate(getLayoutId(), container, false);

        // if we have a bundle, get our series
        if (bundle != null) {
            // A saved series overrides the default of 1, and the current value is kept if the key
            // is absent. It must be restored before configureSpinnerAdapter and setSelection map
            // it to a position. SparseIntArray.get returns 0 for a series that has no position,
            // such as a hidden one, so the first entry is selected.
            _series = bundle.getInt(BUNDLE_SERIES_KEY, _series);
        }
        
        // get our spinner view
        _spinner = rootView.findViewById(R.id.series_spinner);

        // setup our series spinner
        configureSpinnerAdapter();

        // setup the listener for the spinner
        _spinner.setOnItemSelectedListener(_spinnerListener);

        // set our initial selection
        _spinner.setSelection(_spinnerSeriesPosition.get(_series));

        // call our child to further initialize the view
        this.onChildCreateView(rootView, bundle);

        startupTrace.stop();

        // return the view
        return rootView;
    }

    /**
     * Returns a checksum of the hidden series
     *
     * @param set hidden series set
     * @return hidden series checksum (trivial)
     */
    private String getHiddenSeriesChecksum(final Set<String> set) {
        // Items are joined in set iteration order with a leading comma, so {"3","5"} gives ",3,5".
        // A null set and an empty set both give "". Any difference in the string only causes the
        // spinner to be rebuilt.
        String checksum = "";

        if (set != null) {
            for (String item : set) {
                checksum += "," + item;
            }
        }

        return checksum;
    }

    /**
     * Sets up our series spinner; this is called when the user settings change to determine if the
     * spinner needs to be updated.
     */
    private void configureSpinnerAdapter() {
        // get the set of hidden series
        Set<String> hiddenSeries = ServiceLocator.prefs().getHideSeries();

        // generate a checksum for the new list of series to determine if we need to update our
        // spinner
        String hiddenSeriesChecksum = getHiddenSeriesChecksum(hiddenSeries);

        // did the set of series we want to hide change?
        if (_spinnerHiddenSeries != null && _spinnerHiddenSeries.equals(hiddenSeriesChecksum)
                && _spinner.getAdapter() != null) {
            // no, and this spinner has its series...just bail
            return;
        }

        // a change after the first setup also changes which minifigs the "All" list holds
        final boolean reload = _spinnerHiddenSeries != null
                && !_spinnerHiddenSeries.equals(hiddenSeriesChecksum);

        // update our checksum to reflect our latest series
        _spinnerHiddenSeries = hiddenSeriesChecksum;

        // get our arrays from resources
        String[] seriesName = getResources().getStringArray(R.array.series);
        // This array runs parallel to seriesName: entry i of each describes the same series. The
        // names array must be at least as long as the numbers array.
        String[] seriesNumberStr = getResources().getStringArray(R.array.series_number);

        // create a new spinner adapter
        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

        // allocate a new list for the series IDs
        ArrayList<Integer> seriesIds = new ArrayList<Integer>();

        // set our position map
        _spinnerSeriesPosition = new SparseIntArray();

        // The position starts at -1 and advances only for series that are shown, so it is the
        // spinner index. For example, with series 0,1,2,3 and "2" hidden, the map is 0→0, 1→1,
        // 3→2.
        int position = -1;

        for (int i = 0; i < seriesNumberStr.length; i++) {
            // get the integer series number
            int series = Integer.parseInt(seriesNumberStr[i]);

            // should we exclude this series?
            if (hiddenSeries != null && hiddenSeries.contains(seriesNumberStr[i])) {
                // Each number is parsed before the hidden check, so a non-numeric entry throws
                // even when it is hidden.
                continue;
            }

            // the position in the spinner
            position++;

            // add the series name to the adapter
            spinnerAdapter.add(seriesName[i]);
            seriesIds.add(series);

            // add to the series/position map
            _spinnerSeriesPosition.put(series, position);
        }

        // convert the ArrayList to a raw-integer array
        _spinnerSeriesIds = new Integer[seriesIds.size()];
        // toArray fills the presized array, giving one series id per spinner entry.
        _spinnerSeriesIds = seriesIds.toArray(_spinnerSeriesIds);

        // setup the spinner's display
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // _spinnerSeriesIds and _spinnerSeriesPosition are rebuilt together with the adapter, so
        // listener indexes match the names shown.
        _spinner.setAdapter(spinnerAdapter);

        if (reload) {
            // after the resume: a pager adapter may not commit while the fragments are resumed
            _spinner.post(new Runnable() {
                @Override
                public void run() {
                    _spinner.setSelection(_spinnerSeriesPosition.get(_series));
                    _seriesMinifigs = null;
                    onSeriesChange();
                }
            });
        }
    }

    /** OnStart */
    @Override
    public final void onStart() {
        // Count events are received only between onStart and onStop.
        super.onStart();

        // register with the bus
        EventBus.getDefault().register(this);
    }

    /** OnStop */
    @Override
    public final void onStop() {
        super.onStop();

        // unregister with the bus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called when the instance state should be saved
     *
     * @param outState  items to be saved
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView to restore the series.
        outState.putInt(BUNDLE_SERIES_KEY, _series);

        this.onChildSaveInstanceState(outState);
    }

    /**
     * Called when we resume
     */
    @Override
    public void onResume() {
        // This returns early unless the hidden-series set changed, so most resumes do not rebuild
        // the spinner.
        super.onResume();

        // set our spinner configured for any new settings
        configureSpinnerAdapter();
    }

    /** @return current series */
    protected final int getSeries() {
        return _series;
    }

    /** @param series the current series to set */
    protected final void setSeries(final int series) {
        // we already have this series...just bail
        if (series == _series) {
            // The int parameter is compared with the unboxed _series.
            return;
        }

        // update series
        _series = series;

        // _series is updated before setSelection, so the listener sees no change and
        // onSeriesChange is not called from here. A series with no position maps to spinner
        // position 0.
        _spinner.setSelection(_spinnerSeriesPosition.get(_series));

        // reset minifigs
        this._seriesMinifigs = null;
    }

    /**
     * Returns the collection of minifig objects for the currently selected series.
     * @return collection of minifig objects for currently selected series
     **/
    protected final ArrayList<Minifig> getSeriesMinifigs() {
        // A null list means the series changed or all minifigs were reset, so the list is loaded
        // lazily on the next request.
        if (this._seriesMinifigs == null) {
            this._seriesMinifigs = getSeriesMinifigsFromDatabase();
        }

        return this._seriesMinifigs;
    }

    /**
     * (Re)Gets the series minifigs from the database
     * @return minifigs
     */
    private ArrayList<Minifig> getSeriesMinifigsFromDatabase() {
        // get the minifigs for the series
        if (_series == MinifigSeries.SERIES_ALL) {
            // 0 is the all Collectible Minifigures series
            return Minifig.filterHiddenMinifigures(ServiceLocator.db().getMinifigs());
        } else {
            return ServiceLocator.db().getMinifigsForSeries(_series);
        }
    }

    /**
     * Called when a minifig's counts are changed anywhere in the app.
     * @param minifigCountsChangedEvent Minifig whose counts were changed.
     */
    @Subscribe
    public final void onMinifigCountsChangedEvent(final MinifigCountsChangedEvent minifigCountsChangedEvent) {
        // indicate we should update our view for when we switch to this fragment
        this._updateCounts = true;

        // The flag is set before this early return, so a full reset also marks the counts as
        // updated.
        if (minifigCountsChangedEvent.isAllMinifigs()) {
            // we removed all minifigs...we need to reload from our database
            this._seriesMinifigs = null;

            return;
        }

        // do we have a set of series minifigs yet?
        if (this._seriesMinifigs != null) {
            // find the minifig that changed in our list and update it
            for (int i = 0; i < this._seriesMinifigs.size(); i++) {
                // Entries are matched by setID and replaced with the event's instance. The loop
                // continues after a match, so every duplicate is replaced. If the list is not
                // loaded yet, the next load reads current data from the database.
                Minifig minifig = this._seriesMinifigs.get(i);

                // is this the minifig that changed?
                if (minifig.setID().equals(minifigCountsChangedEvent.getMinifig().setID())) {
                    // save the updated one to our list
                    this._seriesMinifigs.set(i, minifigCountsChangedEvent.getMinifig());
                }
            }
        }
    }

    /**
     * On Child Create View
     *
     * @param rootView           root view
     * @param savedInstanceState saved instance bundle
     */
    protected abstract void onChildCreateView(View rootView, Bundle savedInstanceState);

    /**
     * Called when current settings should be saved
     *
     * @param outState  items to be saved
     */
    public abstract void onChildSaveInstanceState(Bundle outState);

    /**
     * @return Fragment Layout ID
     */
    protected abstract int getLayoutId();

    /**
     * @return Fragment Name
     */
    protected abstract String getFragmentName();

    /** @return if minifig counts have been updated; this is reset when we switch to this page */
    public final boolean hasCountUpdates() {
        return this._updateCounts;
    }

    /** Resets if this fragment has any count updates or not */
    public final void resetCountUpdates() {
        this._updateCounts = false;
    }
}
