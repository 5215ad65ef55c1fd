/*
 * Base for a list screen of minifigs, where a spinner picks which series the list shows. onCreate
 * logs a page view, wires row taps to open a minifig's detail screen, fills the spinner from the
 * series array resource and builds the first adapter through the subclass's constructNewAdapter.
 * updateView runs from onCreate, onResume and every spinner callback, and the stored
 * _currentSeries decides whether it builds a new adapter or refreshes the current one. onDestroy
 * has each row on screen release its image bitmap.
 */
package com.vellaro.minifigcollector;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Minifig List Activity
 */
public abstract class MinifigListActivityBase<T extends MinifigListAdapterBase,
        S extends MinifigListRowBase>
        extends ListActivity {

    /** current series */
    private int _currentSeries = 1;

    /** spinner view */
    private Spinner _spinner;

    /** ad manager */
    private AdManager _adManager;

    /**
     * Creates the activity.
     *
     * @param savedInstanceState info
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minifig_list);

        // The page name comes from the subclass through getPageViewName.
        ServiceLocator.tracker().trackPageView(getPageViewName());

        _adManager = new AdManager(this);

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Every list child is taken to be a MinifigListRowBase, since the adapter's
                // getView returns those rows.
                startActivity(MinifigActivity.getIntent(((MinifigListRowBase) view).getMinifig()));
            }
        });

        _spinner = (Spinner) findViewById(R.id.series_spinner);

        ArrayAdapter<CharSequence> adapter;
        adapter = ArrayAdapter.createFromResource(
                this, R.array.series, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        _spinner.setAdapter(adapter);

        _spinner.setOnItemSelectedListener(_spinnerListener);

        // Selecting position 1 matches the starting value of _currentSeries. If the listener later
        // reports that same position, updateView only refreshes the list and does not rebuild the
        // adapter.
        _spinner.setSelection(_currentSeries);

        updateView();
    }

    /**
     * Activity is being destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        ListView lv = getListView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only the list's current child views are visited, so only rows now on screen release
            // their bitmaps.
            S row = (S) lv.getChildAt(i);
            row.releaseImageBitmap();
        }

        System.gc();
    }

    /**
     * Activity resumed.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Activity paused.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        System.gc();
    }

    private void updateView() {
        // The first call, from onCreate, finds no adapter and builds one for _currentSeries
        // without checking the spinner.
        if (getListAdapter() == null) {
            setListAdapter(constructNewAdapter(getApplicationContext(),
                getSpinnerMinifigs()));
        } else {
            // _currentSeries is updated before getSpinnerMinifigs runs, because that method reads
            // the stored value and not the spinner.
            if (_currentSeries != _spinner.getSelectedItemPosition()) {
                // series changed
                _currentSeries = _spinner.getSelectedItemPosition();

                // create new list adapter with new set of minifigs
                setListAdapter(constructNewAdapter(getApplicationContext(),
                    getSpinnerMinifigs()));
            }

            // refresh minifig lists
            MinifigListAdapterBase adapter =
                (MinifigListAdapterBase) getListAdapter();
            // The data is fetched again on every call, so a resume shows the current database
            // contents.
            adapter.updateMinifigs(getSpinnerMinifigs());
            adapter.notifyDataSetChanged();
        }
    }

    private OnItemSelectedListener _spinnerListener =
            new OnItemSelectedListener() {
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id) {
            updateView();
        }
        public void onNothingSelected(AdapterView<?> parent) {
            updateView();
        }
    };

    private ArrayList<Minifig> getSpinnerMinifigs() {
        // The spinner position maps to a series like this: 0 is all minifigs and the last entry is
        // series 101 (SERIES_GB_NUMBER). Any other position is passed through as the series
        // number, so with twelve entries, position 3 is series 3 and position 11 is series 101.
        if (_currentSeries == 0) {
            return ServiceLocator.db().getMinifigs();
        } else if (_currentSeries == _spinner.getCount() - 1) {
            // GB series is the last item
            return ServiceLocator.db().getMinifigsForSeries(
                MinifigSeries.SERIES_GB_NUMBER);
        } else {
            return ServiceLocator.db().getMinifigsForSeries(_currentSeries);
        }
    }

    abstract T constructNewAdapter(Context context, ArrayList<Minifig> minifigs);
    abstract String getPageViewName();

    /**
     * Handle options item selects.
     *
     * This is the activity method that just calls into AppOptionsMenu.
     *
     * @param item menu item that was selected
     *
     * @return true if there's no issues processing menu; else false
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // AppOptionsMenu returns false for items it does not handle, and those go to the
        // superclass.
        if (!AppOptionsMenu.onOptionsItemSelected(this, item)) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Creates the options menu.
     *
     * This is the activity method that just calls into AppOptionsMenu.
     *
     * @param menu menu to create
     * @return true if successful
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        return AppOptionsMenu.onCreateOptionsMenu(this, menu);
    }
}
