package com.vellaro.minifigcollector.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaro.library.android.AndroidUtils;
import com.vellaro.library.media.ImageUtils;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.models.Minifig;

/**
 * Minifig List Row - Maintains a view for a Minifig in the Minifig List
 */
public final class MinifigListRow extends LinearLayout {
    /** default MDPI minifig image size */
    public static final int MINIFIG_SIZE_MDPI = 50;

    /** minifig image size (set via MINIFIG_SIZE_MDPI * currentDensity) */
    private static int _minifigSize = 0;

    /**
     * @return current minifig size (varies based on screen density)
     * @param context   application context, used to get display metrics (density)
     */
    public static int getMinifigSize(final Context context) {
        // A value of 0 means the size has not been computed yet. The size is stored in a static
        // field, so it is computed once per process and later density changes are ignored.
        if (_minifigSize != 0) {
            return _minifigSize;
        }

        // The cast truncates toward zero. At density 1.5 this gives 50 * 1.5 = 75 px, and at
        // density 1.33 it gives 66.5, which becomes 66 px.
        _minifigSize = (int) (MINIFIG_SIZE_MDPI * context.getResources().getDisplayMetrics().density);

        return _minifigSize;
    }

    /**
     * Constructor
     *
     * @param context current context
     */
    public MinifigListRow(final Context context) {
        super(context);
    }

    /** the minifig for this row */
    private Minifig _minifig;

    /** the minifig's image view */
    private ImageView _minifigImage;

    /** the minifig's name text view */
    private TextView _minifigName;

    /** the minifig's have/in hand text view */
    private TextView _minifigHave;

    /** the minifig's series short name text view */
    private TextView _minifigSeries;

    /** the minifig's rarity */
    private TextView _minifigRarity;

    /** the list row for this minifig */
    private View _view;

    /**
     * @return the minifig image resource ID
     */
    int getImageResId() {
        // get the filename
        String minifigName = getMinifig().imageNameMinifigMed();

        // get the resource ID from the filename
        return AndroidUtils.resourceIdFromString(this.getContext(), "drawable", minifigName);
    }

    /**
     * Constructor
     *
     * @param context current context
     * @param inflater view inflater
     */
    public MinifigListRow(final Context context, final LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied. The inflated view is then added as this row's only child.
        super(context);

        // get our list row layout and instantiate it
        _view = inflater.inflate(R.layout.minifig_list_row, null);

        // get all our controls
        _minifigImage = _view.findViewById(R.id.minifig_image);
        _minifigName = _view.findViewById(R.id.minifig_name);
        _minifigHave = _view.findViewById(R.id.minifig_have);
        _minifigSeries = _view.findViewById(R.id.minifig_series);
        _minifigRarity = _view.findViewById(R.id.minifig_rarity);

        // add the view
        this.addView(_view);
    }

    /**
     * Updates this row's minifig to a specifc minifig
     *
     * @param minifig  minifig to update this row
     */
    public void updateMinifig(final Minifig minifig) {
        // A minifig must be bound here before getImageResId, updateCounts or getText is called;
        // each of them dereferences _minifig.
        _minifig = minifig;

        // get the resource ID from the filename
        int imageResId = getImageResId();

        // set the image resource ID
        ImageUtils.setImageViewBitmapFromResource(this.getContext(), _minifigImage,
                imageResId, getMinifigSize(this.getContext()), getMinifigSize(this.getContext()),
                ServiceLocator.tracker(), R.drawable.warning_sign);

        // set the series and rarity
        // (these don't change...just set them once)
        _minifigSeries.setText(_minifig.seriesNameShort());
        // The rarity color is set only here, from the counts at bind time. The name, have and
        // series colors are set again on every updateCounts call.
        _minifigRarity.setText(_minifig.rarityShortString());
        _minifigRarity.setTextColor(_minifig.haveOrInHandColor());

        // update the have/in hand counts and name
        updateCounts();
    }

    /**
     * Updates the view's have count from our Minifig model
     */
    public void updateCounts() {
        // This needs a bound minifig. The list fragment calls it right after refreshMinifig so it
        // shows the reloaded counts.
        _minifigName.setText(_minifig.name(this.getContext()));
        _minifigName.setTextColor(_minifig.haveOrInHandColor());
        _minifigHave.setText(_minifig.haveInHandText());
        _minifigHave.setTextColor(_minifig.haveOrInHandColor());
        _minifigSeries.setTextColor(_minifig.seriesColor());
    }

    /**
     * Refreshes the minifig from our database
     */
    public void refreshMinifig() {
        if (_minifig == null) {
            return;
        }

        // This swaps in a fresh database copy but changes no view; call updateCounts afterwards to
        // show it.
        _minifig = ServiceLocator.db().getMinifig(_minifig.setID());
    }

    /**
     * @return minifig name (used when filtering list)
     */
    public String getText() {
        // This throws if no minifig has been bound yet.
        return _minifig.name(this.getContext());
    }

    /**
     * Releases resources for this row
     */
    public void release() {
        // The one-argument constructor never inflates, so _minifigImage stays null there.
        if (_minifigImage != null) {
            ImageUtils.recycleImageViewBitmap(_minifigImage);
        }
    }

    /**
     * @return our minifig
     */
    public Minifig getMinifig() {
        return _minifig;
    }
}
