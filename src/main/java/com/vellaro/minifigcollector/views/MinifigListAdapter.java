package com.vellaro.minifigcollector.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellaro.minifigcollector.models.Minifig;

import java.util.ArrayList;

/**
 * Adapter for the Minifig ListView.
 */
public final class MinifigListAdapter extends BaseAdapter
{
    private Context _context;
    private ArrayList<Minifig> _minifigs;
    private LayoutInflater _inflater;

    /**
     * Constructs a new row for the ListView.
     *
     * @param context Context
     * @param inflater LayoutInflater
     *
     * @return MinifigListRow to be inserted into the ListView.
     */
    MinifigListRow constructNewRow(Context context, LayoutInflater inflater)
    {
        return new MinifigListRow(context, inflater);
    }

    public MinifigListAdapter(Context context, ArrayList<Minifig> minifigs)
    {
        _context = context;
        _minifigs = minifigs;

        _inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return _minifigs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return _minifigs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        Minifig minifig = _minifigs.get(position);
        // hasStableIds() returns true, so this ID must be unique per minifig and stay the same
        // across updates.
        return minifig.setIDLong();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // recycle our list row view, if possible
        MinifigListRow view = null;

        // New rows get the application context rather than the activity.
        if (convertView == null) {
            // create a new Minifig List row view with the application context
            view = constructNewRow(_context.getApplicationContext(), _inflater);
        }
        else {
            // existing view that we can recycle
            view = (MinifigListRow)convertView;
        }

        if (view != null) {
            view.updateMinifig(_minifigs.get(position));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Update the array of minifigs in this adapter.
     *
     * NOTE: The caller must call notifyDataSetChanged() after calling this API to trigger a refresh
     * of the ListView.
     *
     * @param minifigs ArrayList of Minifig models
     */
    public void updateMinifigs(ArrayList<Minifig> minifigs) {
        // The list is stored as given. Later changes to it show in the adapter after
        // notifyDataSetChanged().
        _minifigs = minifigs;
    }
}
