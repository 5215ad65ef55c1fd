package com.vellaro.minifigcollector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaro.library.AndroidUtils;

/**
 * Minifig List Row
 */
public abstract class MinifigListRowBase extends LinearLayout {

    /** our views */
    private View _view;

    /** minifig views */
    private ImageView _minifigImage;
    private TextView _minifigName;
    private TextView _minifigHave;
    private TextView _minifigSeries;

    /** minifig object */
    private Minifig _minifig;

    /**
     * Instantiates the row.
     *
     * @param context context to bind to
     * @param inflater layout inflater to retrieve layout from
     */
    public MinifigListRowBase(Context context, LayoutInflater inflater) {
        // getLayoutId() runs inside this constructor, before subclass fields are initialized. Its
        // result must not depend on them.
        super(context);
        // The layout is inflated without a parent and added as this row's only child. It must
        // contain the four ids below, or updateMinifig() fails on a null view.
        _view = inflater.inflate(getLayoutId(), null);

        _minifigImage = (ImageView) _view.findViewById(R.id.minifig_image);
        _minifigName = (TextView) _view.findViewById(R.id.minifig_name);
        _minifigHave = (TextView) _view.findViewById(R.id.minifig_have);
        _minifigSeries = (TextView) _view.findViewById(R.id.minifig_series);

        addView(_view);
    }

    abstract int getLayoutId();
    abstract int getImageResId();

    /**
     * Updates this row with information from this minifig.
     *
     * @param minifig minifig to do update with
     */
    public final void updateMinifig(Minifig minifig) {
        _minifig = minifig;

        // _minifig is assigned first, so getImageResId() can read it through getMinifig().
        AndroidUtils.setImageViewBitmapFromResource(getContext(), _minifigImage,
            getImageResId());

        _minifigName.setText(_minifig.name(getContext()));
        _minifigName.setTextColor(_minifig.haveOrInHandColor());

        _minifigHave.setText(_minifig.haveInHandText());
        _minifigHave.setTextColor(_minifig.haveOrInHandColor());

        _minifigSeries.setText(_minifig.seriesName());
        _minifigSeries.setTextColor(_minifig.seriesColor());
    }

    /**
     * @return the minifig
     */
    public final Minifig getMinifig() {
        // Null until updateMinifig() has run. getText() throws before then.
        return _minifig;
    }

    /**
     * @return the minifig name
     */
    public final String getText() {
        return _minifig.name(getContext());
    }

    /**
     * Releases the image bitmap in the image view.
     *
     * Call this method when the activity is being destroyed to try to save
     * memory.
     */
    public final void releaseImageBitmap() {
        // The activity calls this from onDestroy() for each attached row.
        AndroidUtils.recycleImageViewBitmap(_minifigImage);
    }
}
