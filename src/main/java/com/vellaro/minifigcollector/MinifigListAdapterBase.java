package com.vellaro.minifigcollector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Minifig List Adapter
 */
public abstract class MinifigListAdapterBase<T extends MinifigListRowBase>
        extends BaseAdapter {

    private ArrayList<Minifig> _minifigs;
    private Context _context;
    private LayoutInflater _inflater;

    /**
     * Instantiates a new MinifigList adapter.
     *
     * @param context context to bind to
     * @param minifigs minifigs to show
     */
    public MinifigListAdapterBase(Context context, ArrayList<Minifig> minifigs) {
        _context = context;
        _minifigs = minifigs;
        _inflater = LayoutInflater.from(context);
    }

    /**
     * Updates the minifigs list.
     *
     * @param minifigs new minifigs to use
     */
    public final void updateMinifigs(ArrayList<Minifig> minifigs) {
        // This only swaps the reference. The caller must call notifyDataSetChanged() afterwards,
        // as updateView() does.
        _minifigs = minifigs;
    }

    /**
     * @return minifigs count
     */
    public final int getCount() {
        return _minifigs.size();
    }

    /**
     * @param position item position to use
     * @return minifig object
     */
    public final Object getItem(int position) {
        return _minifigs.get(position);
    }

    /**
     * @param position item position to use
     * @return item ID
     */
    public final long getItemId(int position) {
        // hasStableIds() returns true, which relies on this ID staying fixed for a given minifig.
        return _minifigs.get(position).setIDLong();
    }

    abstract T constructNewRow(Context context, LayoutInflater inflater);

    /**
     * Gets view for list item.
     *
     * @param position position to retrieve
     * @param convertView convert view to recycle
     * @param parent parent view group
     *
     * @return view for position
     */
    public final View getView(int position, View convertView,
            ViewGroup parent) {

        T row;

        if (convertView == null) {
            // Rows get the application context, so they hold no reference to the activity.
            row = constructNewRow(_context.getApplicationContext(), _inflater);
        } else {
            // A recycled view is assumed to be a row of type T from this adapter. The cast is
            // unchecked.
            row = (T) convertView;
        }

        if (row != null) {
            row.updateMinifig(_minifigs.get(position));
        }

        return row;
    }

    /**
     * @return true if the IDs are stable
     */
    public final boolean hasStableIds() {
        return true;
    }
}
