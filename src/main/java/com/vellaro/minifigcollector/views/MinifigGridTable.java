package com.vellaro.minifigcollector.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.vellaro.minifigcollector.events.MinifigCountsChangedEvent;
import com.vellaro.minifigcollector.models.Minifig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Minifig grid table, which can display a table of minifigs in a table we can update as minifigs
 * are added/updated/removed.
 */
public final class MinifigGridTable
{
    /**
     * Both padding values and MINIFIG_SIZE_MDPI are multiplied by display density in the column
     * math of update.
     */
    public static final int MINIFIG_PADDING = 2;
    public static final int LAYOUT_PADDING = 5;

    /**
     * 50 at mdpi. At density 3.0 this gives 150 px.
     */
    public static final int MINIFIG_SIZE_MDPI = 50;

    private final Context _context;
    private final LinearLayout _layout;
    private final TableLayout _table;
    private boolean _showNum;
    private boolean _showInHand;

    private int _minifigsHashCode;
    private int _rowLeftRightPadding = 0;

    private ArrayList<MinifigGridMinifigView> _minifigViews;

    /**
     * Set by the counts-changed event and cleared after updateNumbers runs. Until it is set,
     * updateNumbers changes nothing.
     */
    private boolean _updateCounts = false;

    public MinifigGridTable(Context context, LinearLayout layout, TableLayout table,
                            boolean showNum, boolean showInHand)
    {
        _context = context;
        _layout = layout;
        _table = table;
        _showNum = showNum;
        _showInHand = showInHand;

        // Registered on construction. The owner must call onDestroy to unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Hide this table
     */
    public void hide()
    {
        _layout.setVisibility(View.GONE);
    }

    /**
     * Show this table
     */
    public void show()
    {
        _layout.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the table with the specified minifigs.
     *
     * @param minifigs Minifigs to display in the table.
     */
    public void update(ArrayList<Minifig> minifigs)
    {
        if (minifigs.size() == 0){
            hide();
            return;
        }
        else {
            show();
        }

        int newMinifigsHashCode = getMinifigsHashCode(minifigs);
        // Same IDs in the same order, so the existing views are kept and only counts are updated.
        if (newMinifigsHashCode == _minifigsHashCode) {
            updateNumbers(minifigs);
            return;
        }

        // Releases the old bitmaps and unregisters, so registration has to be redone.
        onDestroy();

        // onDestroy() unregistered us, so keep listening for count changes
        EventBus.getDefault().register(this);

        // record our new hash
        _minifigsHashCode = newMinifigsHashCode;

        _table.removeAllViews();

        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();

        // get the table's width
        int tableWidth = _table.getWidth();

        // Before layout getWidth() returns 0, so the width is estimated. For example, 1080 px wide
        // at density 3.0 gives 1080 - 30 = 1050.
        if (tableWidth == 0){
            // if the table hasn't laid out yet, set it to the screen width (minus the padding from
            // the hierarchy)
            tableWidth = metrics.widthPixels - (int)(LAYOUT_PADDING * metrics.density * 2);
        }

        // base the minifig size on the device
        int minifigSize = (int)(metrics.density * MINIFIG_SIZE_MDPI);

        // account for left/right padding
        int minifigSizePlusPadding = (int)(minifigSize + (MINIFIG_PADDING * metrics.density * 2));

        // our # of columns is based on the table width / minifig width
        int numColumns = (int)Math.floor(tableWidth / minifigSizePlusPadding);

        // use a left/right padding to space out the table so it's pinned to the center of the screen
        int tableWidthPadding = tableWidth - (minifigSizePlusPadding * numColumns);
        // With width 1050 at density 3.0, the cell is 150 + 12 = 162 px and there are 1050 / 162 =
        // 6 columns. The remainder is 1050 - 972 = 78, so each side gets 39 px.
        _rowLeftRightPadding = tableWidthPadding / 2;

        // Created after the padding is computed, because createTableRow reads
        // _rowLeftRightPadding.
        TableRow row = createTableRow();
        int columnPos = 0;

        _minifigViews = new ArrayList<MinifigGridMinifigView>();

        for (int i = 0; i < minifigs.size(); i++) {
            Minifig minifig = minifigs.get(i);

            // A count of 1 is not shown; only counts above 1 are.
            int num = 0;
            if (_showNum) {
                if (_showInHand) {
                    if (minifig.inHand() > 1){
                        num = minifig.inHand();
                    }
                }
                else {
                    if (minifig.have() > 1){
                        num = minifig.have();
                    }
                }
            }

            MinifigGridMinifigView minifigView = new MinifigGridMinifigView(_context, minifig, num,
                    (int)(MINIFIG_PADDING * metrics.density), minifigSize);
            _minifigViews.add(minifigView);

            row.addView(minifigView.getView());

            // wrap to a new row after we've hit our max columns
            columnPos++;
            // If numColumns is 0, this never matches and all views go into a single row. When the
            // count divides evenly, the last row added below is empty.
            if (columnPos == numColumns) {
                _table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                row = createTableRow();
                columnPos = 0;
            }
        }

        // add the last row
        _table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Just updates the numbers of an existing minifig table.
     *
     * @param minifigs Minifigs to display in the table.
     */
    private void updateNumbers(ArrayList<Minifig> minifigs)
    {
        // Views are matched by index. This relies on the list being in the same order as at the
        // last rebuild, which the equal ID hash stands for.
        if (!_showNum) {
            return;
        }

        if (!_updateCounts) {
            return;
        }

        for (int i = 0; i < minifigs.size(); i++) {
            Minifig minifig = minifigs.get(i);
            MinifigGridMinifigView minifigView = _minifigViews.get(i);

            int num = 0;
            if (_showInHand && minifig.inHand()>1){
                num = minifig.inHand();
            }
            else if (!_showInHand && minifig.have()>1){
                num = minifig.have();
            }

            minifigView.updateNum(num);
        }

        _updateCounts = false;
    }

    /**
     * Creates a new TableRow in the MinifigTable with the specified padding from the left/right
     *
     * @return TableRow
     */
    private TableRow createTableRow()
    {
        TableRow row = new TableRow(_context);
        // Uses the padding from the latest rebuild. Top and bottom use MINIFIG_PADDING in pixels.
        row.setPadding(_rowLeftRightPadding, MINIFIG_PADDING, _rowLeftRightPadding, MINIFIG_PADDING);
        row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return row;
    }

    /**
     * Gets a hash of the ID's of the minifig list to help determine whether the list has changed or
     * not.
     *
     * @param minifigs Minifig list
     *
     * @return Hash of the minifig ID's
     */
    private int getMinifigsHashCode(ArrayList<Minifig> minifigs)
    {
        // concat the ID's into one big string
        String allIds = "";
        for (int i = 0; i < minifigs.size(); i++) {
            // IDs are joined with no separator, and order affects the hash.
            allIds += minifigs.get(i).setID();
        }

        return allIds.hashCode();
    }

    /**
     * Called when underlying data may be changing, in order to clean up resources
     */
    public void onDestroy()
    {
        // Unregisters first, even when no views exist yet. Both owners and update() call this.
        EventBus.getDefault().unregister(this);

        if (_minifigViews == null) {
            return;
        }

        for (int i = 0; i < _minifigViews.size(); i++) {
            MinifigGridMinifigView minifigView = _minifigViews.get(i);
            minifigView.release();
        }

        _minifigViews.clear();
        _minifigViews = null;
    }

    /**
     * Only sets a flag. Counts are applied on the next update() with an unchanged list.
     */
    @Subscribe
    public void onMinifigCountsChangedEvent(MinifigCountsChangedEvent event)
    {
        _updateCounts = true;
    }
}
