package com.vellaro.minifigcollector.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.activities.MainActivity;
import com.vellaro.minifigcollector.models.Minifig;

import java.util.ArrayList;

/**
 * Minifig List Fragment.
 */
public final class MinifigListFragment extends MinifigSeriesSpinnerFragmentBase {
    /** fragment tag, used with add(), must be unique for each TabFragment */
    public static final String FRAGMENT_TAG = "List";

    /** our ListView we'll add these to */
    private ListView _listView;

    /**
     * Called when series on ListView is changed
     */
    @Override
    protected void onSeriesChange() {
        // craft a new list
        MinifigListAdapter adapter = constructNewAdapter(getActivity().getApplicationContext(), getSeriesMinifigs());

        // replace our old list view with our new one
        _listView.setAdapter(adapter);

        // force an update, which will refresh the minifigs
        adapter.updateMinifigs(getSeriesMinifigs());
        // The adapter was just built from this same cached list, and notifyDataSetChanged makes
        // the ListView redraw its rows from it.
        adapter.notifyDataSetChanged();
    }

    /**
     * @return Creates a new MinifigListAdapter
     * @param context         application context
     * @param seriesMinifigs  array to fill with minifigs
     */
    MinifigListAdapter constructNewAdapter(final Context context, final ArrayList<Minifig> seriesMinifigs) {
        // This is the only place the adapter is created. onSeriesChange calls it on every series
        // change, so each change gets a new adapter.
        return new MinifigListAdapter(context, seriesMinifigs);
    }

    /**
     * On Create View
     *
     * @param rootView           root view
     * @param savedInstanceState saved instance bundle
     */
    @Override
    protected void onChildCreateView(final View rootView, final Bundle savedInstanceState) {
        // get our view
        _listView = rootView.findViewById(android.R.id.list);

        // enable text filtering
        _listView.setTextFilterEnabled(true);

        // setup click listener
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // get the minifig we clicked on
                MinifigListRow minifigRow = (MinifigListRow) view;
                // The clicked view is cast straight to MinifigListRow, so the adapter must supply
                // MinifigListRow views. The position and id arguments are not used.
                Minifig minifig = minifigRow.getMinifig();

                // display it
                MainActivity mainActivity = (MainActivity) MinifigListFragment.this.getActivity();
                // The cast requires this fragment to be hosted by MainActivity; any other host
                // throws ClassCastException.
                mainActivity.showMinifig(minifig);
            }
        });

        // initial list view update
        onSeriesChange();
    }

    /** Called when the fragment is destroyed */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // iterate over all rows and release images
        for (int i = 0; i < _listView.getChildCount(); i++) {
            // Only the child views the ListView holds right now are visited, and each one must be
            // a MinifigListRow.
            MinifigListRow row = (MinifigListRow) _listView.getChildAt(i);
            row.release();
        }

        // The anonymous listener holds a reference to this fragment. Clearing it drops that link
        // from the ListView.
        _listView.setOnItemClickListener(null);
    }

    /**
     * Called when we switch to this tab from another one
     */
    @Override
    public void onSwitchTo() {
        // Visible rows are touched only if a counts event arrived since the last reset. Each row
        // reloads its minifig from the database before updateCounts redraws it, so that order
        // matters.
        if (hasCountUpdates()) {
            // iterate over all rows and update their counts in the visible list
            for (int i = 0; i < _listView.getChildCount(); i++) {
                MinifigListRow row = (MinifigListRow) _listView.getChildAt(i);
                row.refreshMinifig();
                row.updateCounts();
            }

            // reset our update flag, we've processed them
            resetCountUpdates();
        }
    }

    // not used
    @Override
    public void onChildSaveInstanceState(final Bundle outState) {
    }

    /**
     * @return Fragment Layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.minifig_list;
    }

    /**
     * @return Fragment Name
     */
    @Override
    protected String getFragmentName() {
        return "MinifigList";
    }
}
