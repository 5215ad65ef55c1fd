package com.vellaro.minifigcollector;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.vellaro.library.AndroidUtils;

import java.util.ArrayList;

/**
 * Minifig Table Helper
 *
 */
public final class MinifigTableHelper {
    /** size of minifig, in pixels, when running on mdpi */
    public static final int MINIFIG_SIZE_MDPI = 50;

    /** size of minifig, in pixels, when running on hdpi */
    public static final int MINIFIG_SIZE_HDPI = 75;

    /** padding between minifigs, in pixels */
    public static final int MINIFIG_PADDING = 2;

    /** padding for the layout, in pixels */
    public static final int LAYOUT_PADDING = 5;

    /** context to bind to */
    private Context _context;

    /** layout to use */
    private LinearLayout _layout;

    /** table to use */
    private TableLayout _table;

    /** minifigs we are displaying */
    private ArrayList<Minifig> _minifigs;

    /** hash code of the last minifigs shown */
    private int _minifigsHashCode;

    /**
     * Instantiates a new Minifig Table Helper object.
     *
     * @param context context to bind to
     * @param layout layout to use
     * @param table table to use
     */
    public MinifigTableHelper(Context context, LinearLayout layout,
            TableLayout table) {
        _context = context;
        _layout = layout;
        _table = table;
    }

    /**
     * Hides the minifig layout.
     */
    public void hide() {
        _layout.setVisibility(View.GONE);
    }

    /**
     * Shows the minifig layout.
     */
    public void show() {
        _layout.setVisibility(View.VISIBLE);
    }


    /**
     * Hides or shows the minifig list, based on if there are minifigs to show.
     *
     * The list will also be rebuilt if the minifigs list changes.
     *
     * @param minifigs Minifigs to use for the update.
    */
    public void update(ArrayList<Minifig> minifigs) {
        // Click handlers read this field at click time, so it is kept current even when the table
        // is not rebuilt.
        _minifigs = minifigs;

        if (minifigs.size() == 0) {
            hide();
        } else {
            show();

            int minifigsHashCode = getMinifigsHashCode(minifigs);

            // The table is rebuilt only when the sequence of set IDs changes. An empty update
            // hides the layout without resetting the stored hash, so showing the same list again
            // reuses the old rows.
            if (minifigsHashCode != _minifigsHashCode) {
                _table.removeAllViews();
                _minifigsHashCode = minifigsHashCode;

                // how many columns to show
                DisplayMetrics metrics = _context.getResources()
                        .getDisplayMetrics();

                int tableWidth = _table.getWidth();
                // Width is 0 before the first layout pass. It then falls back to screen width
                // minus padding on both sides, for example 480 - 10 = 470.
                if (tableWidth == 0) {
                    tableWidth = metrics.widthPixels - (LAYOUT_PADDING * 2);
                }

                // Example: at density 1.5 a figure is 75 px, plus 4 px padding gives 79, and 470 /
                // 79 gives 5 columns. If not even one fits, numColumns is 0 and every image goes
                // into a single row.
                final int minifigSize = (int) (MINIFIG_SIZE_MDPI * metrics.density);
                int totalFigSize = minifigSize + (MINIFIG_PADDING * 2);
                int numColumns = (int) Math.floor(tableWidth / totalFigSize);

                int col = 0;
                TableRow tr = new TableRow(_context);
                tr.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                for (int i = 0; i < minifigs.size(); i++) {
                    // get the minifig
                    Minifig minifig = minifigs.get(i);

                    // get the image resoure id
                    String minifigImageName = minifig.imageNameMinifigMed();
                    int resIdMinifig = AndroidUtils.resourceIdFromString(_context,
                        "drawable", minifigImageName);

                    // create an image view
                    ImageView imageView = new ImageView(_context);
                    imageView.setPadding(
                        MINIFIG_PADDING, MINIFIG_PADDING,
                        MINIFIG_PADDING, MINIFIG_PADDING);
                    // The tag is the index into _minifigs that the click handler reads back.
                    imageView.setTag(i);

                    // load the right resource
                    AndroidUtils.setImageViewBitmapFromResource(
                        _context, imageView, resIdMinifig);

                    // show the minifig when clicked
                    imageView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            _context.startActivity(MinifigActivity.getIntent(
                                _minifigs.get((Integer) v.getTag())));
                        }
                    });

                    // add to row
                    tr.addView(imageView);

                    // Each full row is committed and a new one is started. When the count divides
                    // evenly, the row added after the loop is empty.
                    if (++col == numColumns) {
                        col = 0;
                        _table.addView(tr,
                            new TableLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        tr = new TableRow(_context);
                        tr.setLayoutParams(new TableRow.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                    }
                }

                // commit last row
                _table.addView(tr, new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private int getMinifigsHashCode(ArrayList<Minifig> minifigs) {
        // concat the minifig IDs together
        String figs = "";
        // IDs are joined without a separator, so the same figures in a different order give a
        // different hash.
        for (int i = 0; i < minifigs.size(); i++) {
            figs = figs.concat(minifigs.get(i).setID());
        }

        // String.hashCode() of the joined IDs. An empty list would give 0, but update() never
        // calls this for one.
        return figs.hashCode();
    }
}
