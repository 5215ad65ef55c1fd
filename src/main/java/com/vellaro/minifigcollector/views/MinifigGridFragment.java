/*
 * Shows three tables of the user's minifigs (owned, in hand and needed), each a MinifigGridTable
 * built over one section of the inflated layout. onCreateView creates the tables, onResume and
 * onSwitchTo refill them from the database through updateView, and onDestroyView releases and
 * nulls them. updateView skips any table that is null, so a call outside the view's lifetime does
 * nothing. A menu action moves in-hand minifigs to owned in the database and then redraws.
 */
package com.vellaro.minifigcollector.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.TabFragmentBase;
import com.vellaro.minifigcollector.models.Minifig;

import java.util.ArrayList;

/**
 * Minifig grid screen, which shows the minifigs user owns and needs in a big grid form.
 */
public final class MinifigGridFragment extends TabFragmentBase
{
    public static final String FRAGMENT_TAG = "Grid";

    /**
     * Set to null in onDestroyView. updateView checks for that before using them.
     */
    private MinifigGridTable _needMinifigs;
    private MinifigGridTable _inHandMinifigs;
    private MinifigGridTable _haveMinifigs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // track overall fragment startup
        MinifigCollectorTrackerTrace trace = ServiceLocator.tracker().trackFragmentStartup("MinifigGrid");

        View rootView = inflater.inflate(R.layout.minifig_grid, container, false);

        LinearLayout haveMinifigsLayout = rootView.findViewById(R.id.have);
        LinearLayout inHandMinifigsLayout = rootView.findViewById(R.id.in_hand);
        LinearLayout needMinifigsLayout = rootView.findViewById(R.id.need);

        TableLayout haveMinifigsTable = rootView.findViewById(R.id.have_minifigs);
        TableLayout inHandMinifigsTable = rootView.findViewById(R.id.in_hand_minifigs);
        TableLayout needMinifigsTable = rootView.findViewById(R.id.need_minifigs);

        // The two flags decide which count a cell shows: the have table shows the owned count, the
        // in-hand table shows the in-hand count, and the need table shows none; only counts above
        // 1 are shown.
        _haveMinifigs = new MinifigGridTable(getActivity(), haveMinifigsLayout, haveMinifigsTable,
                                             true, false);
        _inHandMinifigs = new MinifigGridTable(getActivity(), inHandMinifigsLayout,
                                               inHandMinifigsTable, true, true);
        _needMinifigs = new MinifigGridTable(getActivity(), needMinifigsLayout, needMinifigsTable,
                                             false, false);

        setHasOptionsMenu(true);

        // The trace covers inflating the layout and building the tables; the tables are not filled
        // until onResume.
        trace.stop();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Each table unregisters from the event bus and releases its cell images before its field
        // is nulled, so a later updateView skips it.
        _haveMinifigs.onDestroy();
        _haveMinifigs = null;

        _inHandMinifigs.onDestroy();
        _inHandMinifigs = null;

        _needMinifigs.onDestroy();
        _needMinifigs = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateView();
    }

    /**
     * Updates the have, need and in-hand minifig tables
     */
    public void updateView()
    {
        // get minifig information
        if (_haveMinifigs != null) {
            ArrayList<Minifig> minifigs = ServiceLocator.db().getMinifigHaves();
            // Hidden minifigs are removed before the table sees the list, so the table's check for
            // a changed list covers only the shown ones.
            minifigs = Minifig.filterHiddenMinifigures(minifigs);
            _haveMinifigs.update(minifigs);
        }

        // get minifig information
        if (_needMinifigs != null) {
            ArrayList<Minifig> minifigs = ServiceLocator.db().getMinifigNeeds();
            minifigs = Minifig.filterHiddenMinifigures(minifigs);
            _needMinifigs.update(minifigs);
        }

        // get minifig information
        if (_inHandMinifigs != null) {
            ArrayList<Minifig> minifigs = ServiceLocator.db().getMinifigInHands();
            minifigs = Minifig.filterHiddenMinifigures(minifigs);
            _inHandMinifigs.update(minifigs);
        }
    }


    @Override
    public void onSwitchTo()
    {
        updateView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.grid_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_move_inhand_to_have: {
                // The database change comes first so that updateView reads the new have and
                // in-hand lists.
                ServiceLocator.db().updateMinifigsMoveInHandToHave();
                updateView();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
